/*
 * Declares the screen's side of the order flow: loading on and off, the lists to choose from
 * (regions, stations, visit times), the submitted order and an error text.
 */
package unnamed;

import com.talrelor.recycle.modelreflact.RegionListModel;
import com.talrelor.recycle.modelreflact.RegionVisitTimeDateModel;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;
import com.talrelor.recycle.modelreflact.SubwayStationModel;

import java.util.List;

/**
 * The metro-station order screen, as MetroOrderPresenter drives it.
 */
public interface MetroOrderView {
    void showLoading();

    void showRegions(List<RegionListModel> regions);

    void hideLoading();

    void showStations(List<SubwayStationModel> stations);

    void showSubmitResult(SubmitOrderResponseModel order);

    void showVisitTimes(List<RegionVisitTimeDateModel> visitTimes);

    void showError(String error);
}
