/*
 * Generic holder whose only state is a String value with a getter.
 */
package unnamed;

public class ValueHolder<T> {

	private String value;

	public String getValue() {
		return value;
	}
}
