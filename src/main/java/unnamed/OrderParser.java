/*
 * Turns a JSON reply into an OrderPage and builds the page-request body. parseOrderPage reads the
 * pageInfo object into the page's PageInfo, then walks orderList, turning each entry and its
 * detailedList into an OrderInfo with OrderItem children. Exceptions are logged through LibLogger
 * instead of thrown, so callers get an OrderPage back even on bad input.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderParser {
    public OrderParser() {}

    /**
     * Example: page 3 gives { "page":3}.
     */
    public static String buildPageJson(int page) {
        return "{ \"page\":" + page + "}";
    }

    /**
     * Unlike a failed parse, this result has an empty order list rather than null;
     * OrderPage.isEmpty is true in both cases.
     */
    public static OrderPage emptyOrderPage() {
        OrderPage orderPage = new OrderPage();
        orderPage.setOrders(new ArrayList<OrderInfo>());
        return orderPage;
    }

    public static OrderPage parseOrderPage(String json) {
        OrderPage orderPage = new OrderPage();
        try {
            ArrayList<OrderInfo> orders = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            // The paging block has its own try, so a missing or malformed pageInfo is logged and
            // the orders are still parsed; the counts then stay as the freshly built PageInfo left
            // them.
            try {
                JSONObject page = object.getJSONObject("pageInfo");
                orderPage.getPageInfo().setCurrentPage(JsonUtils.getInt(page, "currentPage"));
                orderPage.getPageInfo().setTotalPage(JsonUtils.getInt(page, "totalPage"));
                orderPage.getPageInfo().setPageSize(JsonUtils.getInt(page, "pageSize"));
                orderPage.getPageInfo().setTotal(JsonUtils.getInt(page, "total"));
            } catch (Exception e) {
                LibLogger.error(e.toString());
            }
            // orderList is required: if it is missing, the outer catch runs, setOrders is never
            // called, and getOrders returns null.
            JSONArray orderList = object.getJSONArray("orderList");
            JSONObject orderElement;
            OrderInfo order;
            ArrayList<OrderItem> items;
            JSONObject status;
            JSONArray detailedList;
            JSONObject detailedListObject;
            OrderItem item;
            for(int i = 0; i < orderList.length(); i++) {
                orderElement = orderList.getJSONObject(i);
                order = new OrderInfo();
                // Each field is read under its reply key; the status id and name come from the
                // nested status object.
                order.setMailNo(JsonUtils.getString(orderElement, "mailno"));
                order.setOrderId(JsonUtils.getString(orderElement, "orderId"));
                order.setOrderNumber(JsonUtils.getString(orderElement, "orderNumber"));
                order.setPrice(JsonUtils.getInt(orderElement, "price"));
                order.setCreateTime(JsonUtils.getLong(orderElement, "createTime"));
                order.setRecycleType(JsonUtils.getInt(orderElement, "recycleType"));
                // Every entry must have status and detailedList. One bad entry throws out of both
                // loops and drops the whole list, including orders already read.
                status = orderElement.getJSONObject("status");
                order.setStatus(JsonUtils.getInt(status, "id"));
                order.setStatusName(JsonUtils.getString(status, "name"));
                detailedList = orderElement.getJSONArray("detailedList");
                items = new ArrayList<>();
                for(int k = 0; k < detailedList.length(); k++) {
                    item = new OrderItem();
                    detailedListObject = detailedList.getJSONObject(k);
                    // price is in fen; picture is the address of the product's image.
                    item.setPrice(JsonUtils.getInt(detailedListObject, "price"));
                    item.setTransactionPrice(JsonUtils.getInt(detailedListObject, "transactionPrice"));
                    item.setPicture(JsonUtils.getString(detailedListObject, "picture"));
                    item.setName(JsonUtils.getString(detailedListObject, "name"));
                    items.add(item);
                }
                order.setItems(items);
                orders.add(order);
            }
            // The list is attached only after every entry has parsed.
            orderPage.setOrders(orders);
        } catch (Exception e) {
            LibLogger.error(e.toString());
        }
        return orderPage;
    }
}
