/*
 * Runs a product search screen. It covers remote keyword searches with paging, a local search
 * history stored as AreaItem rows in an xUtils database table, a hot keyword list, and price
 * evaluation for a result. page and pageInfo hold the paging state: the two search methods reset
 * page to 1, and every network reply overwrites pageInfo. loadMore then reads pageInfo to decide
 * whether another page exists. Network calls run on new background threads and post back through
 * activity.runOnUiThread, while history reads and writes run on the calling thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.renralia.phone_recycle.activity.EvaluatePriceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.ex.DbException;

public class SearchHistoryPresenter extends BasePresenter {
    private SearchHistoryView view;
    /**
     * Last page number requested; loadMore pre-increments it before each request.
     */
    private int page;
    private PageInfo pageInfo;

    public SearchHistoryPresenter(SearchHistoryView view, Activity activity) {
        super(activity);
        this.view = view;
    }

    public void search(final String keyword) {
        // A new keyword pages from its first page.
        this.page = 1;
        new Thread() {
            public void run() {
                final SearchResult searchResult = ApiClient.getInstance().searchProducts(keyword, 1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before the empty check so loadMore sees the metadata even when
                        // nothing matched.
                        pageInfo = searchResult.getMeta();
                        if (searchResult.isEmpty()) {
                            view.showNoResult();
                        } else {
                            view.showResults(searchResult.getProducts());
                        }
                    }
                });
            }
        }.start();
    }

    public void loadLocalHistory() {
        try {
            // The query is synchronous, so it runs on whatever thread calls this. A DbException is
            // only printed, and the view gets no callback.
            List<AreaItem> areas = DatabaseProvider.getDatabase().selector(AreaItem.class).findAll();
            if (areas == null || areas.size() == 0) {
                view.hideLoadingHistory();
                return;
            }
            // Reversed before display, so the row that findFirst returns, which saveHistory
            // deletes when the table is full, ends up last.
            Collections.reverse(areas);
            view.showHistory(areas);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the history to six distinct keywords. An exact duplicate is ignored. When six or more
     * rows exist, the first row the selector returns is deleted before the new one is saved. E.g.
     * with six rows stored, saving a new keyword deletes one and adds one, leaving six.
     */
    public void saveHistory(String keyword) {
        try {
            List<AreaItem> all = DatabaseProvider.getDatabase().selector(AreaItem.class).findAll();
            if (all != null) {
                for (AreaItem item : all) {
                    // The comparison is case-sensitive, so "Phone" and "phone" are saved as
                    // separate entries. keyword must be non-null whenever rows exist.
                    if (keyword.equals(item.getText())) {
                        return;
                    }
                }
            }
            // Only one row is removed per call, so a table already holding seven rows stays at
            // seven.
            if (all != null && all.size() >= 6) {
                AreaItem first = DatabaseProvider.getDatabase().selector(AreaItem.class).findFirst();
                DatabaseProvider.getDatabase().deleteById(AreaItem.class, first.getId());
            }
            DatabaseProvider.getDatabase().save(new AreaItem(keyword));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void loadMore(final String keyword) {
        // Stops when the last reply reports its current page as the last one, e.g. currentPage 3
        // of totalPages 3. With no reply yet (pageInfo null), it goes on and requests the next
        // page.
        if (pageInfo != null && pageInfo.getCurrentPage() >= pageInfo.getTotalPages()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.stopRefreshing();
                }
            });
            return;
        }
        new Thread() {
            public void run() {
                // ++page runs on the worker thread, so the counter advances even if this request
                // returns nothing. After a search leaves page at 1, the first call here asks for
                // page 2.
                final SearchResult searchResult = ApiClient.getInstance().searchProducts(keyword, ++page);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageInfo = searchResult.getMeta();
                        // An empty page leaves the shown list unchanged; only pageInfo is updated.
                        if (!searchResult.isEmpty()) {
                            view.appendResults(searchResult.getProducts());
                        }
                    }
                });
            }
        }.start();
    }

    public void loadRemoteHistory() {
        new Thread() {
            public void run() {
                final List<String> hotKeywords = ApiClient.getInstance().getHotKeywords();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without hot keywords the hot search section is hidden. Otherwise each
                        // keyword becomes an AreaItem for showHotSearch.
                        if (hotKeywords == null || hotKeywords.size() == 0) {
                            view.hideHotSearch();
                            return;
                        }
                        List<AreaItem> areas = new ArrayList<AreaItem>();
                        for (String keyword : hotKeywords) {
                            areas.add(new AreaItem(keyword));
                        }
                        view.showHotSearch(areas);
                    }
                });
            }
        }.start();
    }

    /**
     * Like search, this restarts at page 1. Unlike search, an empty result leaves the shown list
     * in place instead of showing the no-result state, and the refresh indicator is always stopped
     * afterwards.
     */
    public void searchAndReset(final String keyword) {
        this.page = 1;
        new Thread() {
            public void run() {
                final SearchResult searchResult = ApiClient.getInstance().searchProducts(keyword, 1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageInfo = searchResult.getMeta();
                        if (!searchResult.isEmpty()) {
                            view.showResults(searchResult.getProducts());
                        }
                        view.stopRefreshing();
                    }
                });
            }
        }.start();
    }

    /**
     * Sets the OptionCallback on the shared ApiClient instance before fetching the option list.
     * The fetched selection then triggers the unsupported toast, is priced at once with a
     * placeholder option (selected id 7004 with no options), or opens the selection screen titled
     * with the product name.
     */
    public void evaluatePrice(final ProductItem product) {
        new Thread() {
            public void run() {
                ApiClient.getInstance().setListener(new OptionCallback() {
                    @Override
                    public void onOptionResult(final ProductSelection optionSelection) {
                        new Thread() {
                            public void run() {
                                int price = ApiClient.getInstance().evaluatePrice(optionSelection);
                                Intent intent = new Intent(activity, EvaluatePriceActivity.class);
                                intent.putExtra("KEY_PRICE", price);
                                intent.putExtra("KEY_OPTION", optionSelection);
                                intent.putExtra("KEY_MODEL_NAME", product.getName());
                                if (price == 0) {
                                    intent.putExtra("KEY_CAN_CONTINUE", false);
                                }
                                activity.startActivity(intent);
                            }
                        }.start();
                    }
                });

                final ProductSelection selection = ApiClient.getInstance().getOptionList(product.getId());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((selection.getSelectedId() == -1 && (selection.getSelectedOptions() == null || selection.getSelectedOptions().size() == 0))) {
                            ToastUtil.show(activity, R.string.not_support_this_phone);
                        } else if (selection.getSelectedId() == 7004 && (selection.getSelectedOptions() == null || selection.getSelectedOptions().size() == 0)) {
                            new Thread() {
                                public void run() {
                                    ProductOption option = new ProductOption();
                                    option.setId(1000);
                                    option.setSelectedIndex(0);
                                    ArrayList<AnswerOption> answers = new ArrayList<AnswerOption>();
                                    AnswerOption answer = new AnswerOption();
                                    answer.setId(1000);
                                    answer.setKey("test");
                                    answer.setName("testname");
                                    answers.add(answer);
                                    option.setAnswers(answers);
                                    // A null option list on the product at getSelectedIndex() is
                                    // replaced with an empty one. The placeholder option (id 1000)
                                    // is then appended and priced, and a price at or below 0
                                    // blocks continuing.
                                    if (selection.getSelectedOptions() == null) {
                                        selection.getProducts().get(selection.getSelectedIndex()).setOptions(new ArrayList<ProductOption>());
                                    }
                                    selection.getSelectedOptions().add(option);
                                    int price = ApiClient.getInstance().evaluatePrice(selection);
                                    Intent intent = new Intent(activity, EvaluatePriceActivity.class);
                                    intent.putExtra("KEY_PRICE", price);
                                    intent.putExtra("KEY_OPTION", selection);
                                    intent.putExtra("KEY_MODEL_NAME", activity.getString(R.string.public_model));
                                    if(price <= 0) {
                                        intent.putExtra("KEY_CAN_CONTINUE", false);
                                    }
                                    activity.startActivity(intent);
                                };
                            }.start();
                        } else {
                            ActivityLauncher.launchSelectScrollListNamed(activity.getApplicationContext(), selection, product.getName());
                        }
                        // The progress indicator is hidden once the branch has run, while the
                        // placeholder and callback paths may still be pricing on their own
                        // threads.
                        view.hideProgress();
                    }
                });
            }
        }.start();
    }
}
