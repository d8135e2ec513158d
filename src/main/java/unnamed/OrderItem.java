package unnamed;

import java.io.Serializable;

public class OrderItem implements Serializable {
	private String name;
	private String specification;
	private int quantity;
	private int price;

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getSpecification() {
		return this.specification;
	}

	public void setSpecification(String value) {
		this.specification = value;
	}

	/**
	 * Get the quantity for this object.
	 * 
	 * @return
	 */
	public int getQuantity() {
		return this.quantity;
	}

	/**
	 * Change the quantity for this object.
	 * 
	 * @param newQuantity
	 */
	public void setQuantity(int newQuantity) {
		this.quantity = newQuantity;
	}

	/**
	 * Change the price for this object.
	 * 
	 * @param newPrice
	 */
	public void setPrice(int newPrice) {
		this.price = newPrice;
	}
}
