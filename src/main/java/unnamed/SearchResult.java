/*
 * One page of search results: the matched products plus page metadata, with an emptiness check.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult implements Serializable {
	private ArrayList<ProductItem> items;
	/**
	 * Created here and never replaced, since there is no setter, so getMeta never returns null.
	 */
	private PageInfo info = new PageInfo();

	/**
	 * Get the items for this object.
	 * 
	 * @return
	 */
	public ArrayList<ProductItem> getProducts() {
		return this.items;
	}

	public void setProducts(ArrayList<ProductItem> productItems) {
		this.items = productItems;
	}

	public PageInfo getMeta() {
		return this.info;
	}

	/**
	 * A null list and a list with zero items both count as empty.
	 */
	public boolean isEmpty() {
		if (null == items) {
			return true;
		}

		return (items.size() < 1);
	}
}
