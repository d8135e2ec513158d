package unnamed;

import com.talrelor.recycle.modelreflact.OrderStatusResponseModel;

/**
 * The order detail screen, as OrderStatusPresenter drives it: the loading dialog (with a message,
 * or keeping its text on null), a failure toast, the status screen.
 */
public interface OrderStatusView {
    /**
     * Null keeps the dialog's current text.
     */
    void showMessage(String msg);

    void showToast(String msg);

    void openOrderStatus(OrderStatusResponseModel statusModel);

    void hideLoading();
}
