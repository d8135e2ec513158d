/*
 * Screen callbacks for showing areas, their sub-area product groups, and a loading indicator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface AreaListView{

    void showAreas(List<AreaItem> areas);

    void showSubAreas(ArrayList<ProductGroup> subareas);
    void hideLoading();
    void showLoading();
}
