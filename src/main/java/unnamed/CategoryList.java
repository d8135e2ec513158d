/*
 * Holds the product groups parsed for one category request; isEmpty treats a null list and a
 * zero-size list the same. The timestamp can only be set, never read, in this class.
 */
package unnamed;

import java.util.ArrayList;

public class CategoryList {
	private ArrayList<ProductGroup> groups;
	private long timestamp = 0;

	public ArrayList<ProductGroup> getGroups() {
		return this.groups;
	}

	public void setGroups(ArrayList<ProductGroup> groups) {
		this.groups = groups;
	}

	public void setTimestamp(long newTimestamp) {
		this.timestamp = newTimestamp;
	}

	public boolean isEmpty() {
		if (null == groups) {
			return true;
		}

		return (groups.size() < 1);
	}
}
