package unnamed;

import java.io.Serializable;

/**
 * Serializable because OrderInfo keeps a list of these. transactionPrice has only a setter here,
 * and both prices are int.
 */
public class OrderItem implements Serializable {
	private String picture;
	private String name;
	private int price;
	private int transactionPrice;

	public String getPicture() {
		return this.picture;
	}

	public void setPicture(String value) {
		this.picture = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Get the price for this object.
	 * 
	 * @return
	 */
	public int getPrice() {
		return this.price;
	}

	/**
	 * Change the price for this object.
	 * 
	 * @param newPrice
	 */
	public void setPrice(int newPrice) {
		this.price = newPrice;
	}

	/**
	 * Change the transactionPrice for this object.
	 * 
	 * @param newTransactionPrice
	 */
	public void setTransactionPrice(int newTransactionPrice) {
		this.transactionPrice = newTransactionPrice;
	}
}
