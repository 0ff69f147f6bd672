package matrix.db;

/** Stand-in for the host server's attribute type. */
public class AttributeType {
	private final String name;

	public AttributeType(String name) {
		this.name = name;
	}

	/** The stand-in has no handle to open. */
	public void open(Context context) {
	}

	public String getName() {
		return name;
	}
}
