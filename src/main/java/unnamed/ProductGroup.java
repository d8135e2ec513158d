package unnamed;

import java.util.ArrayList;

/**
 * description and brandId come with the title, but only title, brandId and items have getters
 * here.
 */
public class ProductGroup {
	private int brandId;
	private String description;
	private String title;
	/**
	 * Null until setItems is called. getItems returns the stored list, not a copy.
	 */
	private ArrayList<ProductItem> items;

	/**
	 * Get the items for this object.
	 * 
	 * @return
	 */
	public ArrayList<ProductItem> getItems() {
		return this.items;
	}

	/**
	 * Change the items for this object.
	 * 
	 * @param newItems
	 */
	public void setItems(ArrayList<ProductItem> newItems) {
		this.items = newItems;
	}

	/**
	 * Get the title for this object.
	 * 
	 * @return
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Change the title for this object.
	 * 
	 * @param newTitle
	 */
	public void setTitle(String newTitle) {
		this.title = newTitle;
	}

	/**
	 * @return the brandId
	 */
	public int getBrandId() {
		return brandId;
	}

	/**
	 * @param brandId the brandId to set
	 */
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
