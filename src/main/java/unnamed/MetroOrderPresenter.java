/*
 * Drives a metro order screen. It fetches visit cities, the visit time slots for a chosen region
 * and the subway stations, then builds and sends the order request. Every fetch runs on a fresh
 * background thread and hands its result to the view through activity.runOnUiThread. showLoading
 * is called only in loadCities, and hideLoading runs when cities or stations come back empty and
 * at the end of loadTimeSlots. A successful city or station load therefore leaves the indicator up
 * until a later call clears it.
 */
package unnamed;

import android.app.Activity;

import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.RegionListModel;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;

import java.util.List;

public class MetroOrderPresenter extends BasePresenter {

    private MetroOrderView view;

    public MetroOrderPresenter(Activity activity, MetroOrderView view) {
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
                        // An empty or null city list only hides the indicator. A non-empty one
                        // goes to showRegions without hiding it.
                        if(visitCities == null || visitCities.size() <= 0) {
                            view.hideLoading();
                            return;
                        }
                        view.showRegions(visitCities);
                    }
                });
            }
        }.start();
    }

    public void loadTimeSlots(RegionListModel regionModel) {
        new Thread() {
            public void run() {
                // The numeric region id is turned into a string by concatenation, e.g. an id of 12
                // is sent as "12".
                final List visitTimes = ApiClient.getInstance().getVisitTimes(regionModel.getId()+"");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No time slots is treated as an error: the message is shown, the
                        // indicator hidden, and showVisitTimes is never called.
                        if(visitTimes == null || visitTimes.size() <= 0) {
                            view.showError(activity.getString(R.string.get_time_error));
                            view.hideLoading();
                            return;
                        }
                        view.showVisitTimes(visitTimes);
                        view.hideLoading();
                    }
                });
            }
        }.start();
    }

    public void loadMetroLines() {
        new Thread() {
            public void run() {

                final List subwayStations = ApiClient.getInstance().getSubwayStations();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no stations the indicator is hidden and showStations is skipped.
                        if(subwayStations == null || subwayStations.size() == 0) {
                            view.hideLoading();
                            return;
                        }
                        view.showStations(subwayStations);
                    }
                });
            }
        }.start();
    }

    /**
     * Assembles the request on the calling thread and fixes the recycle type to "metro". Address,
     * city, metro and visit-time fields go into a nested MetroInfoBean. The request is then sent
     * on a background thread, and the response goes to showSubmitResult as returned, null
     * included, so the view decides what counts as failure.
     */
    public void submitMetroOrder(int productId, String mobile, List<SubmitOrderRequestModel.AnswerListBean> answerList,
                                 Payway paywayInfo, String realName, String address,
                                 String cityId, String metroId, String visitDate, String visitTimeEnd,
                                 String visitTimeBegin, String visitTimeId, String evaluateType) {

        final SubmitOrderRequestModel model = new SubmitOrderRequestModel();
        //地铁参数设置
        final SubmitOrderRequestModel.MetroInfoBean metroInfo = new SubmitOrderRequestModel.MetroInfoBean();
        model.setProductId(productId);
        model.setMobile(mobile);
        model.setRecycleType("metro");
        model.setAnswerList(answerList);
        model.setPaywayInfo(paywayInfo);
        model.setRealName(realName);
        metroInfo.setAddress(address);
        metroInfo.setCityId(cityId);
        metroInfo.setMetroId(metroId);
        metroInfo.setVisitDate(visitDate);
        metroInfo.setVisitTimeEnd(visitTimeEnd);
        metroInfo.setVisitTimeBegin(visitTimeBegin);
        metroInfo.setVisitTimeId(visitTimeId);
        model.setMetroInfo(metroInfo);
        model.setEvaluateType(evaluateType);
        new Thread() {
            public void run() {

                final SubmitOrderResponseModel submitOrderResponseModel = ApiClient.getInstance().submitOrder(model);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showSubmitResult(submitOrderResponseModel);
                    }
                });
            }
        }.start();
    }
}
