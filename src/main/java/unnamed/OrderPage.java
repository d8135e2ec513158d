/*
 * One page of orders with its paging counts, as filled by OrderParser.
 */
package unnamed;

import java.util.ArrayList;

public class OrderPage {
    private ArrayList<OrderInfo> orders;
    private PageInfo pageInfo;

    public OrderPage() {
        pageInfo = new PageInfo();
    }

    public ArrayList<OrderInfo> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrderInfo> orders) {
        this.orders = orders;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * A list that was never set counts the same as an empty one, so callers need no null check.
     */
    public boolean isEmpty() {
        if(orders == null) {
            return true;
        }

        return orders.size() < 1;
    }
}
