/*
 * Callbacks a visit-order screen implements: the loaded region and visit-time lists, a loading
 * indicator to show and hide, a request-finished signal, text messages, and the submitted order's
 * response.
 */
package unnamed;

import com.talrelor.recycle.modelreflact.RegionListModel;
import com.talrelor.recycle.modelreflact.RegionVisitTimeDateModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;

import java.util.List;

/**
 * The home-visit order screen, as VisitOrderPresenter drives it.
 */
public interface VisitOrderView {
    void onRegionsLoaded(List<RegionListModel> regions);

    void onVisitTimesLoaded(List<RegionVisitTimeDateModel> visitTimes);

    void showLoading();

    void hideLoading();

    void onRequestFinished();

    void showMessage(String msg);

    void onOrderSubmitted(SubmitOrderResponseModel order);
}
