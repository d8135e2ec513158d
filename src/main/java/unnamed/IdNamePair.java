/*
 * Holds an integer id paired with a name, built empty or from both values.
 */
package unnamed;

public class IdNamePair {

	private int id;
	private String name;

	public IdNamePair() {
	}

	public IdNamePair(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
