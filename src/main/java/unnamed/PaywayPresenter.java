/*
 * Handles payment-method, login and order-submission requests for OrderSubmitView. Each method
 * runs its ApiClient call on a new thread and returns to the UI thread through runOnUiThread
 * before touching the view. fetchDetail and loginByMobile first check the network and show a toast
 * when there is none. A successful mobile login is saved to preferences.
 */
package unnamed;

import android.app.Activity;

import com.talrelor.recycle.modelreflact.LoginModel;
import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;

import java.util.ArrayList;
import java.util.List;

public class PaywayPresenter extends BasePresenter {

	private OrderSubmitView view;

	public PaywayPresenter(Activity activity, OrderSubmitView view) {
		super(activity);
		this.view = view;
	}

	public void loadPayways(){
		new Thread(){
			@Override
			public void run() {
				final ArrayList<Payway> result = ApiClient.getInstance().getPayWayList();

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each returned payment method is shown by its type. An alipay method goes
						// to showPrompt, a bankcard method goes to showDialog with its
						// organization, and any other type is skipped.
						for (int i = 0; i < result.size(); i++) {
							Payway payway = result.get(i);
							if ("alipay".equals(payway.getType())) {
								view.showPrompt(payway.getRealName(), payway.getAccount());
							} else if ("bankcard".equals(payway.getType())) {
								view.showDialog(payway.getRealName(), payway.getAccount(), payway.getOrganization());
							}
						}
					}
				});
			}
		}.start();
	}

	public void fetchDetail(final String phone) {
		// Without a network connection the request is never started, and only the no-network toast
		// is shown.
		if (!DeviceUtils.isNetworkConnected(activity)) {
			ToastUtil.show(activity, R.string.no_net);
			return;
		}

		new Thread() {
			@Override
			public void run() {
				// This sends a verification code to the phone, and the server's response message
				// is shown whether or not it succeeded.
				final ApiResult result = ApiClient.getInstance().sendVerifyCode(phone);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.showMessage(result.getResponseMessage());
					}
				});
			}
		}.start();
	}

	public void loginByMobile(final String phone, final String verifyCode) {
		if (!DeviceUtils.isNetworkConnected(activity)) {
			ToastUtil.show(activity, R.string.no_net);
			return;
		}

		new Thread() {
			@Override
			public void run() {
				LoginModel model = new LoginModel();
				// The login request is typed as mobile and carries the phone number and
				// verification code inside a nested MobileInfoBean.
				model.setType("mobile");

				LoginModel.MobileInfoBean bean = new LoginModel.MobileInfoBean();
				bean.setTel(phone);
				bean.setVerifyCode(verifyCode);
				model.setMobileInfo(bean);
				final ApiResult result = ApiClient.getInstance().loginThirdParty(model);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On success, three preference keys record the login flag, the login type
						// and the phone number. Only the failure path hides the loading indicator.
						if (result.isSuccess()) {
							PreferenceUtil.putPreference(activity, "SP_LOGIN", true);
							PreferenceUtil.putPreference(activity, "LOGIN_TYPE", "mobile");
							PreferenceUtil.putPreference(activity, "MOBILE_LOGIN_NUMBER", phone);
							view.showToast(result.getResponseMessage());
						} else {
							view.showMessage(result.getResponseMessage());
							view.hideLoading();
						}
					}
				});
			}
		}.start();
	}

	public void addPayway(final Payway payway) {
		new Thread() {
			@Override
			public void run() {
				final int payWayId = ApiClient.getInstance().setPayWay(payway);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A returned id of -1 means the add failed. Any other id is written into
						// the payway object before it is shown.
						if (payWayId == -1) {
							view.showMessage(activity.getString(R.string.add_failed));
						} else {
							payway.setId(payWayId);
							view.showPayway(payway);
						}
					}
				});
			}
		}.start();
	}

	public void submitOrder(int productId, String mobile, String realName, Payway payway,
			List<SubmitOrderRequestModel.AnswerListBean> list, String evaluateType) {
		final SubmitOrderRequestModel request = new SubmitOrderRequestModel();
		// The request is built on the calling thread with the recycle type fixed to post, and only
		// the network call runs in the background.
		request.setRecycleType("post");
		request.setProductId(productId);
		request.setPaywayInfo(payway);
		request.setMobile(mobile);
		request.setRealName(realName);
		request.setAnswerList(list);
		request.setEvaluateType(evaluateType);
		new Thread() {
			@Override
			public void run() {
				final SubmitOrderResponseModel model = ApiClient.getInstance().submitOrder(request);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.showSubmitResult(model);
					}
				});
			}
		}.start();
	}

}
