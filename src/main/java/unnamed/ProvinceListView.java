/*
 * Screen callbacks for picking a province: list display, messages, loading state and a
 * submit-success notice.
 */
package unnamed;

import com.talrelor.recycle.modelreflact.ProvinceListModel;

import java.util.List;

public interface ProvinceListView {

    void showProvinces(List<ProvinceListModel> provinceListModels);
    void showMessage(String msg);
    void hideLoading();
    void showLoading();
    void onSubmitSuccess();
}
