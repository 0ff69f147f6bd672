/*
 * Gives the trigger tests one context per instance and helpers around it. cr, co and cha create a
 * named object of the matching type, owned by alice under a fixed policy. in promotes an object to
 * a given state, and fire calls a ChangeGovernanceTriggers method with an id or raw arguments and
 * returns its code.
 */
import com.matrixone.apps.domain.util.PropertyUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;

/** Fires the triggers as the host does, through JPO.invoke, on objects made in the stand-in. */
public abstract class TriggerTestBase {
	/**
	 * Generic date with seconds and AM or PM, in the form the date triggers are expected to write.
	 */
	protected static final String GENERIC_DATE = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M";
	protected final Context context = new Context();

	protected BusinessObject cr(String name) {
		return BusinessObject.create(context, "Change Request", name, "Request For Change", "alice");
	}

	protected BusinessObject co(String name) {
		return BusinessObject.create(context, "Change Order", name, "Fast track Change", "alice");
	}

	protected BusinessObject cha(String name) {
		return BusinessObject.create(context, "Change Analysis", name, "Change Analysis", "alice");
	}

	/**
	 * The state must lie ahead in the object's policy, since the loop ends only on reaching it.
	 */
	protected BusinessObject in(String state, BusinessObject bo) {
		while (!state.equals(get(bo, "current"))) {
			bo.promote(context);
		}
		return bo;
	}

	protected void setRPE(String name, String value) {
		PropertyUtil.setGlobalRPEValue(context, name, value);
	}

	protected String get(BusinessObject bo, String expression) {
		return bo.select(context, expression);
	}

	protected int fire(String method, BusinessObject bo) throws Exception {
		return fire(method, bo.getObjectId());
	}

	protected int fire(String method, String... args) throws Exception {
		return JPO.invoke(context, "ChangeGovernanceTriggers", null, method, args);
	}
}
