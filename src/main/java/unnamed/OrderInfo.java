package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {
	private String orderId;
	private String orderName;
	private long createTime;
	private int status;
	private int count;
	private int amount;
	private String address;
	private String phone;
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
	 * @param orderName the orderName to set
	 */
	public void setOrderName(String orderName) {
		this.orderName = orderName;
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

	public String getAddress() {
		return this.address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the amount
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

}
