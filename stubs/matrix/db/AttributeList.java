package matrix.db;

import java.util.ArrayList;

/** Stand-in for the host server's attribute list. */
public class AttributeList extends ArrayList<Attribute> {
}
