/*
 * Loads order pages, cancels orders and fetches order details on background threads. Each method
 * does its network call off the UI thread and then updates OrderDetailView through runOnUiThread.
 * refresh and loadNextPage share the page counter, so refresh resets it and each next-page load
 * moves it forward.
 */
package unnamed;

import android.app.Activity;

import com.talrelor.recycle.modelreflact.OrderDetailResponseModel;

public class OrderListPresenter extends BasePresenter {

	private OrderDetailView view;
	/**
	 * This holds the number of the last page requested, starting at 1, which is the first page.
	 */
	private int page = 1;

	public OrderListPresenter(Activity activity, OrderDetailView view) {
		super(activity);
		this.view = view;
	}

	public void refresh() {
		// The counter is reset on the calling thread so that the next loadNextPage asks for page
		// 2.
		page = 1;
		new Thread(){
			@Override
			public void run() {
				// Login is attempted before the first page is fetched.
				AppUtils.autoLogin(activity, false);
				// The literal 1 matches the counter that was just reset.
				final OrderPage result = ApiClient.getInstance().getOrderList(1);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.showOrderStatus(result);
						view.setLoading(false);
					}
				});
			}
		}.start();
	}

	public void loadNextPage() {
		new Thread(){
			@Override
			public void run() {
				// The counter moves forward on the worker thread before the request, so two quick
				// calls ask for two different pages.
				page++;
				final OrderPage result = ApiClient.getInstance().getOrderList(page);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.showOrderItem(result);
						view.setLoading(false);
					}
				});
			}
		}.start();
	}

	public void cancelOrder(final OrderInfo order){
		new Thread(){
			@Override
			public void run() {
				final ApiResult result = ApiClient.getInstance().cancelOrder(order.getOrderId());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.hideLoading();
						if (result.isSuccess()) {
							// On success, the order object passed in is updated in place with
							// status 80 and the cancelled label, so views holding it show the new
							// state.
							order.setStatus(80);
							order.setStatusName(activity.getString(R.string.canceled));
							view.showEmpty();
							view.showMessage(activity.getString(R.string.cancel_success));
						} else {
							if (result.getResponseMessage() != null && result.getResponseMessage().length() > 0) {
								view.showMessage(result.getResponseMessage());
							} else {
								view.showMessage(activity.getString(R.string.cancel_error));
							}
						}
					}
				});
			}
		}.start();
	}

	public void loadDetail(final String orderId){
		new Thread() {
			@Override
			public void run() {
				final OrderDetailResponseModel model = ApiClient.getInstance().getOrderDetail(orderId);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (model == null || model.getOrderDetail() == null) {
							view.showMessage(activity.getString(R.string.look_detail_failed));
						} else {
							view.showOrderDetail(model);
						}
					}
				});
			}
		}.start();
	}
}
