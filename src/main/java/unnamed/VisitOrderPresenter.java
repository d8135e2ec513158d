/*
 * Drives a home visit order screen: it fetches visit cities and the time slots for a chosen
 * region, then builds and sends a visit order request. Each call does its network work on a new
 * background thread and reports back through activity.runOnUiThread. loadCities shows the loading
 * indicator. Empty replies end with onRequestFinished, and a successful time slot load ends with
 * hideLoading.
 */
package unnamed;

import android.app.Activity;

import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.RegionListModel;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;

import java.util.List;

public class VisitOrderPresenter extends BasePresenter {

    private VisitOrderView view;

    public VisitOrderPresenter(VisitOrderView view, Activity activity) {
        super(activity);
        this.view = view;
    }

    public void loadCities() {
        view.showLoading();
        new Thread() {
            public void run() {

                final List visitCities = ApiClient.getInstance().getVisitCities();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty city list goes to onRegionsLoaded without hiding the
                        // indicator, and an empty or null one never reaches it.
                        if(visitCities == null || visitCities.size() <= 0) {
                            view.onRequestFinished();
                            return;
                        }
                        view.onRegionsLoaded(visitCities);
                    }
                });
            }
        }.start();
    }

    public void loadTimeSlots(RegionListModel regionModel) {
        new Thread() {
            public void run() {
                // The region's numeric id is sent as its string form, e.g. 12 becomes "12".
                final List visitTimes = ApiClient.getInstance().getVisitTimes(regionModel.getId()+"");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No slots is reported as an error message before onRequestFinished.
                        // onVisitTimesLoaded is only called with a non-empty list.
                        if(visitTimes == null || visitTimes.size() <= 0) {
                            view.showMessage(activity.getString(R.string.get_time_error));
                            view.onRequestFinished();
                            return;
                        }
                        view.onVisitTimesLoaded(visitTimes);
                        view.hideLoading();
                    }
                });
            }
        }.start();
    }

    /**
     * Builds the request on the calling thread with recycle type "visit". The address, city, date
     * and time fields go into a nested VisitInfoBean. The request is then submitted on a
     * background thread, and the response, null included, goes to onOrderSubmitted unchanged.
     */
    public void submitVisitOrder(int productId, String cityId, String subCityId, String visitDate,
                                 String visitTimeBegin, String visitTimeEnd, String address,
                                 String visitTimeId, String realName, String phoneNumber, Payway paywayInfo,
                                 List<SubmitOrderRequestModel.AnswerListBean> answerList,
                                 String evaluateType) {
        final SubmitOrderRequestModel visitOrderRequest = new SubmitOrderRequestModel();
        visitOrderRequest.setRecycleType("visit");
        final SubmitOrderRequestModel.VisitInfoBean visitInfoBean = new SubmitOrderRequestModel.VisitInfoBean();
        visitInfoBean.setAddress(address);
        visitInfoBean.setCityId(cityId);
        visitInfoBean.setVisitDate(visitDate);
        visitInfoBean.setVisitTimeBegin(visitTimeBegin);
        visitInfoBean.setVisitTimeEnd(visitTimeEnd);
        visitInfoBean.setVisitTimeId(visitTimeId);
        visitOrderRequest.setVisitInfo(visitInfoBean);
        visitOrderRequest.setProductId(productId);
        visitOrderRequest.setPaywayInfo(paywayInfo);
        // The real name is read from paywayInfo, so paywayInfo must be non-null here.
        visitOrderRequest.setRealName(paywayInfo.getRealName());
        visitOrderRequest.setAnswerList(answerList);
        visitOrderRequest.setMobile(phoneNumber);
        visitOrderRequest.setEvaluateType(evaluateType);
        new Thread() {
            public void run() {
                final SubmitOrderResponseModel submitOrderResponseModel = ApiClient.getInstance().submitOrder(visitOrderRequest);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onOrderSubmitted(submitOrderResponseModel);
                    }
                });
            }
        }.start();
    }
}
