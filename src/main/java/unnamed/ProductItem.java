package unnamed;

import java.io.Serializable;

/**
 * Serializable because SearchResult holds a list of these.
 */
public class ProductItem implements Serializable {
	private int id;
	private String name;
	private String imageUrl;
	/**
	 * A long here, unlike the int prices in OrderItem and OrderInfo.
	 */
	private long price;

	public int getId() {
		return this.id;
	}

	public void setId(int newId) {
		this.id = newId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String newName) {
		this.name = newName;
	}

	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Get the price for this object.
	 * 
	 * @return
	 */
	public long getPrice() {
		return this.price;
	}

	/**
	 * Change the price for this object.
	 * 
	 * @param newPrice
	 */
	public void setPrice(long newPrice) {
		this.price = newPrice;
	}
}
