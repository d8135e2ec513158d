/*
 * Fetches an order's status on a worker thread, then on the UI thread hides the loading dialog. It
 * opens the status screen with the result, or shows a failure toast when the result is null.
 */
package unnamed;

import android.app.Activity;

import com.talrelor.recycle.modelreflact.OrderStatusResponseModel;

public class OrderStatusPresenter extends BasePresenter {

    private OrderStatusView view;

    public OrderStatusPresenter(Activity activity, OrderStatusView view) {
        super(activity);
        this.view = view;
    }

    public void loadStatus(final String orderId) {
        // The loading dialog shows, keeping its earlier text, while the request runs.
        view.showMessage(null);
        new Thread() {
            @Override
            public void run() {
                final OrderStatusResponseModel status = ApiClient.getInstance().getOrderStatus(orderId);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        // A null response is the only failure case handled, and any non-null model
                        // is passed on unchecked.
                        if (status == null) {
                            view.showToast(activity.getString(R.string.query_status_failed));
                        } else {
                            view.openOrderStatus(status);
                        }
                    }
                });
            }
        }.start();
    }
}
