/*
 * Device state that ResponseParser fills in ApiClient.loadCurrentInfo, from both the verify reply
 * and the product reply.
 */
package unnamed;

public class PriceState {
	private ProductSelection option;
	/**
	 * -1000 is the status until a parser sets one.
	 */
	private int status = -1000;
	private String model;
	private String token;
	private int level;

	public void setLevel(int level) {
		this.level = level;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public ProductSelection getOption() {
		return this.option;
	}

	public void setOption(ProductSelection newOption) {
		this.option = newOption;
	}

	/**
	 * True while option or model is null; token and level are not checked.
	 */
	public boolean isIncomplete() {
		if (null == option) {
			return true;
		}

		if (null == model) {
			return true;
		}

		return false;
	}

	/**
	 * False for a null option; otherwise it depends on ProductSelection.isEmpty.
	 */
	public boolean hasValidOption() {
		if (null == option) {
			return false;
		}
		return !option.isEmpty();
	}
}
