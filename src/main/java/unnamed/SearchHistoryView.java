/*
 * The calls SearchHistoryPresenter makes on the search screen: history, hot words, the first page
 * of results or later pages appended, the empty state, and hiding progress.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen, as SearchHistoryPresenter drives it.
 */
public interface SearchHistoryView {
    void showNoResult();

    void showHistory(List<AreaItem> history);

    void appendResults(ArrayList<ProductItem> products);

    void showResults(ArrayList<ProductItem> products);

    void stopRefreshing();

    void hideProgress();

    void hideHotSearch();

    void showHotSearch(List<AreaItem> hotWords);

    void hideLoadingHistory();
}
