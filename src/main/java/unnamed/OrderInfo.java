package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so that an order and its item list can be written with Java serialization.
 * OrderItem is Serializable for the same reason. orderNumber, price and mailNo have setters but no
 * getters here.
 */
public class OrderInfo implements Serializable {
	private String orderId;
	private String orderNumber;
	private long createTime;
	private int status;
	private int price;
	private int recycleType;
	private String statusName;
	private String mailNo;
	/**
	 * Null until setItems is called. getItems returns the stored list itself, so changes to it
	 * affect this order.
	 */
	private ArrayList<OrderItem> items;

	/**
	 * Get the items for this object.
	 * 
	 * @return
	 */
	public ArrayList<OrderItem> getItems() {
		return this.items;
	}

	/**
	 * Change the items for this object.
	 * 
	 * @param productItems
	 */
	public void setItems(ArrayList<OrderItem> productItems) {
		this.items = productItems;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setOrderId(String newOrderId) {
		this.orderId = newOrderId;
	}

	/**
	 * @param orderNumber the orderNumber to set
	 */
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	/**
	 * Get the createTime for this object.
	 * 
	 * @return
	 */
	public long getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(long newCreateTime) {
		this.createTime = newCreateTime;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int newStatus) {
		this.status = newStatus;
	}

	public String getStatusName() {
		return this.statusName;
	}

	/**
	 * @param statusName the statusName to set
	 */
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * @return the recycleType
	 */
	public int getRecycleType() {
		return recycleType;
	}

	/**
	 * @param recycleType the recycleType to set
	 */
	public void setRecycleType(int recycleType) {
		this.recycleType = recycleType;
	}

	/**
	 * @param mailNo the mailNo to set
	 */
	public void setMailNo(String mailNo) {
		this.mailNo = mailNo;
	}

}
