package matrix.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the host server's business object: a handle on a record of the stand-in's one in-memory
 * database, with its fields, attributes, ownership entries and connections. Policies come from schema.properties.
 */
public class BusinessObject {
	private static final Map<String, Map<String, String>> RECORDS = new HashMap<>();
	private static final Map<String, List<List<String>>> OWNERSHIP = new HashMap<>();
	private static final List<String[]> CONNECTIONS = new ArrayList<>();
	private static final Properties SCHEMA = new Properties();
	private static int lastId;

	static {
		try (InputStream in = BusinessObject.class.getResourceAsStream("/schema.properties")) {
			SCHEMA.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private final String id;
	private AttributeList pending = new AttributeList();

	public BusinessObject(String id) {
		this.id = id;
	}

	/** Creates a record in the first state of its policy. */
	public static BusinessObject create(Context context, String type, String name, String policy, String owner) {
		String id = "0.0.0." + ++lastId;
		RECORDS.put(id, new HashMap<>(Map.of("id", id, "type", type, "name", name, "policy", policy,
				"current", getStates(policy).get(0), "owner", owner)));
		OWNERSHIP.put(id, new ArrayList<>());
		return new BusinessObject(id);
	}

	/** The states of a policy, in order. */
	public static List<String> getStates(String policy) {
		return List.of(SCHEMA.getProperty(policy).split(","));
	}

	public String getObjectId() {
		return id;
	}

	/** Selects id, type, name, policy, current, owner or attribute[name] ("" when not set). */
	public String select(Context context, String expression) {
		return record().getOrDefault(expression, "");
	}

	private Map<String, String> record() {
		Map<String, String> record = RECORDS.get(id);
		if (record == null) {
			throw new IllegalArgumentException("No business object " + id);
		}
		return record;
	}

	public void promote(Context context) {
		List<String> states = getStates(select(context, "policy"));
		int next = states.indexOf(select(context, "current")) + 1;
		if (next == states.size()) {
			throw new IllegalStateException(id + " stands in the last state of its policy");
		}
		record().put("current", states.get(next));
	}

	public void setAttributes(Context context, AttributeList attributes) {
		pending = attributes;
	}

	/** Stores the attributes set since the last update. */
	public void update(Context context) {
		for (Attribute attribute : pending) {
			setAttributeValue(context, attribute.getName(), attribute.getValue());
		}
		pending = new AttributeList();
	}

	public void setAttributeValue(Context context, String name, String value) {
		record().put("attribute[" + name + "]", value);
	}

	public void setOwner(Context context, String owner) {
		record().put("owner", owner);
	}

	/** The live ownership entries, each [organization, project, comment, access]. */
	public List<List<String>> getOwnership(Context context) {
		record();
		return OWNERSHIP.get(id);
	}

	public void connect(Context context, String relationship, BusinessObject to) {
		CONNECTIONS.add(new String[] { relationship, id, to.id });
	}

	/** The live connections of this object, each [relationship, from id, to id]. */
	public List<String[]> getConnections(Context context) {
		record();
		List<String[]> connections = new ArrayList<>();
		for (String[] connection : CONNECTIONS) {
			if (connection[1].equals(id) || connection[2].equals(id)) {
				connections.add(connection);
			}
		}
		return connections;
	}

	/** The ids at the other end of this object's connections of that relationship, this object on the from side or the to side. */
	public List<String> getRelatedIds(Context context, String relationship, boolean fromThis) {
		List<String> ids = new ArrayList<>();
		for (String[] connection : getConnections(context)) {
			if (connection[0].equals(relationship) && connection[fromThis ? 1 : 2].equals(id)) {
				ids.add(connection[fromThis ? 2 : 1]);
			}
		}
		return ids;
	}
}
