/*
 * Drives a product search screen in which the text box, the history list and the hot-search list
 * all start a search through the presenter. The results replace those lists with a paged result
 * list. The presenter reports back through the SearchHistoryView methods below, which toggle the
 * three sections and fill the adapters. currentKeyword is the state shared by every path:
 * performSearch and the launch auto-search set it, while load-more and pull-to-refresh reuse it to
 * fetch further or fresh pages. Tapping a result shows a progress dialog and asks the presenter to
 * evaluate that product.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.phone_recycle.viewcustom.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AreaItem;
import unnamed.BaseTitleActivity;
import unnamed.BottomPageAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import unnamed.LoadMoreListener;
import unnamed.ProductItem;
import unnamed.RankAdapter;
import unnamed.SearchHistoryPresenter;
import unnamed.SearchHistoryView;
import unnamed.ToastUtil;

public class SearchActivity extends BaseTitleActivity implements SearchHistoryView
{
    private List<ProductItem>       resultList      = new ArrayList<>();
    private List<AreaItem>          historyList     = new ArrayList<>();
    private List<AreaItem>          hotSearchList   = new ArrayList<>();
    private List<AreaItem>          suggestionList  = new ArrayList<>();
    private EditText                searchEdit;
    private TextView                searchButton;
    private ImageView               searchIcon;
    private LinearLayout            historyLayout;
    private RecyclerView            historyRecycler;
    private LinearLayout            hotSearchLayout;
    private RecyclerView            hotSearchRecycler;
    private CustomSwipeRefreshLayout
                                    refreshLayout;
    private RecyclerView            resultRecycler;
    private BottomPageAdapter       historyAdapter, hotSearchAdapter,
            suggestionAdapter;
    private RankAdapter             resultAdapter;
    private SearchHistoryPresenter  searchPresenter;
    private String                  currentKeyword;
    private String                  initialWord;
    private boolean                 autoSearch;
    /**
     * Shared by the history and hot-search adapters, so tapping an entry in either list searches
     * its name just as typed input would.
     */
    private BottomPageAdapter.ItemClickListener
                                    historyClickListener
                                                    = new BottomPageAdapter.ItemClickListener()
                                                    {
                                                        @Override
                                                        public void onItemClick(
                                                                int which,
                                                                String name)
                                                        {
                                                            performSearch(name);
                                                        }
                                                    };
    private View.OnClickListener    searchClickListener
                                                    = new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(
                                                                View v)
                                                        {
                                                            // Blank input only shows a toast; nothing is
                                                            // searched or saved.
                                                            String key = searchEdit
                                                                    .getText()
                                                                    .toString();
                                                            if (TextUtils
                                                                    .isEmpty(key))
                                                            {
                                                                ToastUtil
                                                                        .show(
                                                                                SearchActivity.this,
                                                                                R.string.please_input_search_key);
                                                                return;
                                                            }
                                                            performSearch(key);
                                                        }
                                                    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyRecycler = (RecyclerView) findViewById(R.id.rv_history);
        hotSearchLayout = (LinearLayout) findViewById(R.id.ll_hot_search);
        hotSearchRecycler = (RecyclerView) findViewById(R.id.rv_hot_search);
        refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.csr);
        resultRecycler = (RecyclerView) findViewById(R.id.rv);

        findViewById(R.id.iv_back).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onBackClick(v);
                    }
                });
        searchPresenter = new SearchHistoryPresenter(this, this);

        // Focus is requested and the keyboard toggled so the user can type at once;
        // toggleSoftInput shows the keyboard when it is hidden.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // 软键盘弹出
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        historyAdapter = new BottomPageAdapter(SearchActivity.this, historyList);
        hotSearchAdapter = new BottomPageAdapter(SearchActivity.this,
                hotSearchList);
        suggestionAdapter = new BottomPageAdapter(SearchActivity.this,
                suggestionList);

        searchButton.setOnClickListener(searchClickListener);
        searchIcon.setOnClickListener(searchClickListener);

        // A launching word fills the box with the cursor at its end. The auto-search flag is read
        // only when a word was given, so otherwise it stays false.
        initialWord = getIntent().getStringExtra("EXTRA_WORD");
        if (!TextUtils.isEmpty(initialWord))
        {
            searchEdit.setText(initialWord);
            searchEdit.setSelection(initialWord.length());
            autoSearch = getIntent().getBooleanExtra(
                    "EXTRA_WORD_AUTO_SEARCH", false);
        }

        searchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event)
                    {
                        // Only the keyboard's search action counts. A key-down event is ignored,
                        // so a hardware Enter, which sends down then up, runs one search rather
                        // than two; the null event from a soft keyboard passes. Returning false
                        // leaves the default editor handling in place.
                        if (actionId != EditorInfo.IME_ACTION_SEARCH)
                        {
                            return false;
                        }
                        if (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN)
                        {
                            return false;
                        }
                        searchClickListener.onClick(v);
                        return false;
                    }
                });

        // History and hot searches are shown as two-column grids, and results as a single vertical
        // list.
        historyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        historyRecycler.setItemAnimator(new DefaultItemAnimator());
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setItemClickListener(historyClickListener);

        hotSearchAdapter.setItemClickListener(historyClickListener);
        hotSearchRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        hotSearchRecycler.setItemAnimator(new DefaultItemAnimator());
        hotSearchRecycler.setAdapter(hotSearchAdapter);

        resultAdapter = new RankAdapter(this, resultList, true);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setItemAnimator(new DefaultItemAnimator());
        resultRecycler.setAdapter(resultAdapter);
        resultRecycler.addOnScrollListener(new LoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Shows the spinner while the next page loads; appendResults or stopRefreshing
                // turns it off.
                refreshLayout.setRefreshing(true);
                // Pages on currentKeyword, which is null until a search runs from the box, a list
                // or the auto-search at launch.
                searchPresenter.loadMore(currentKeyword);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh searches the current keyword again from the start instead of
                // fetching the next page.
                searchPresenter.searchAndReset(currentKeyword);
            }
        });
        // Paging starts at page 1 before any search runs.
        searchPresenter.setPage(1);
        resultAdapter.setItemClickListener(new RankAdapter.RankClickListener()
        {
            @Override
            public void onItemClick(ProductItem productItem)
            {
                // The dialog stays up until hideProgress, showNoResult or showResults dismisses
                // it.
                progressDialog
                        .setMessage(R.string.geting_evaluate_option);
                progressDialog.show();
                searchPresenter.evaluatePrice(productItem);
            }
        });

        // Both list sections and the result area start hidden. Each one appears only when the
        // presenter delivers content through showHistory, showHotSearch or showResults.
        hideLoadingHistory();
        hideHotSearch();
        searchPresenter.loadLocalHistory();
        searchPresenter.loadRemoteHistory();
        refreshLayout.setVisibility(View.GONE);
        // The auto-search sets currentKeyword and goes straight to searchAndReset. Unlike
        // performSearch, it saves no history entry and shows no progress dialog.
        if (initialWord != null && initialWord.length() > 0 && autoSearch)
        {
            currentKeyword = initialWord;
            searchPresenter.searchAndReset(initialWord);
        }
    }

    private void onBackClick(View v)
    {
        finish();
    }

    /**
     * Puts the key in the box so a tapped list entry shows what was searched. It then records the
     * key as currentKeyword for paging and refresh, saves it to history and starts the search.
     */
    private void performSearch(String key)
    {
        progressDialog.setMessage(R.string.searching);
        progressDialog.show();
        searchEdit.setText(key);
        currentKeyword = key;
        searchPresenter.saveHistory(key);
        searchPresenter.search(key);
    }

    /**
     * Only dismisses the dialog and shows a toast; whichever sections were visible before the
     * search stay as they were.
     */
    @Override
    public void showNoResult()
    {
        progressDialog.dismiss();
        ToastUtil.show(this,
                R.string.no_search_result);
    }

    @Override
    public void showHistory(List<AreaItem> history)
    {
        historyLayout.setVisibility(View.VISIBLE);
        historyAdapter.setItems(history);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a further page below the current results and stops the spinner started in onLoadMore.
     */
    @Override
    public void appendResults(ArrayList<ProductItem> mResultList)
    {
        refreshLayout.setRefreshing(false);
        resultAdapter.addItems(mResultList);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Switches the screen from history to results: both list sections are hidden, the refresh
     * layout is shown, and the list contents are replaced rather than appended.
     */
    @Override
    public void showResults(ArrayList<ProductItem> mResultList)
    {
        progressDialog.dismiss();
        historyLayout.setVisibility(View.GONE);
        hotSearchLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        resultAdapter.setItems(mResultList);
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefreshing()
    {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideProgress()
    {
        progressDialog.dismiss();
    }

    @Override
    public void hideHotSearch()
    {
        hotSearchLayout.setVisibility(View.GONE);
    }

    @Override
    public void showHotSearch(List<AreaItem> hotArea)
    {
        hotSearchLayout.setVisibility(View.VISIBLE);
        hotSearchAdapter.setItems(hotArea);
        hotSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoadingHistory()
    {
        historyLayout.setVisibility(View.GONE);
    }

}
