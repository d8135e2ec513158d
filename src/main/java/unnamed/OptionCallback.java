/*
 * Callback that receives a ProductSelection; ApiClient only stores it and returns it.
 */
package unnamed;

public interface OptionCallback {
	void onOptionResult(ProductSelection option);
}
