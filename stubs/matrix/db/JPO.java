package matrix.db;

import java.lang.reflect.InvocationTargetException;

/** Stand-in for the host server's program invoker. */
public class JPO {
	/** Calls method(Context, String[]) of a new program + "_mxJPO" and returns its int; initArgs are not used. */
	public static int invoke(Context context, String program, String[] initArgs, String method, String[] args) throws Exception {
		Class<?> jpo = Class.forName(program + "_mxJPO");
		try {
			return (Integer) jpo.getMethod(method, Context.class, String[].class).invoke(jpo.getDeclaredConstructor().newInstance(), context, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception cause) {
				throw cause;
			}
			throw e;
		}
	}
}
