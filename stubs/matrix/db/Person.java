package matrix.db;

/** Stand-in for the host server's person. */
public class Person {
	private final String name;

	public Person(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
