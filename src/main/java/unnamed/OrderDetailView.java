/*
 * Screen callbacks for an order's detail page: item and status display, loading state, messages
 * and an empty view.
 */
package unnamed;

import com.talrelor.recycle.modelreflact.OrderDetailResponseModel;

public interface OrderDetailView {
    void showOrderItem(OrderPage orderPage);
    void showOrderDetail(OrderDetailResponseModel detailResponseModel);
    void setLoading(boolean isLoadding);
    void showOrderStatus(OrderPage orderPage);
    void showMessage(String msg);

    void hideLoading();
    void showEmpty();
}
