/*
 * Shows a two-pane catalogue of recyclable devices: categories in menuList on the left and the
 * selected category's products in a RecyclerView, for the phone tab (0) or the pad tab (1).
 * switchTab and onSearchClick show the progress bar and ask PhoneModelPresenter to query models.
 * Groups that arrive through showSubAreas go to showResult; an empty result falls back to
 * hideLoading. A broadcast receiver registered in onCreate can switch tabs from outside and carry
 * a Choice, which showResult uses once to preselect a category. Tapping a product asks the
 * presenter for a price evaluation behind progressDialog, and tapping a scrolling hint word opens
 * SearchActivity with it.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renralia.phone_recycle.viewcustom.ScrollTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AreaItem;
import unnamed.AreaListView;
import unnamed.BaseTitleActivity;
import unnamed.CategoryAdapter;
import unnamed.ColorCompat;
import unnamed.Choice;
import android.support.v7.widget.DefaultItemAnimator;
import unnamed.NetworkTypes;
import unnamed.PhoneModelPresenter;
import unnamed.ProductGroup;
import unnamed.ProductItem;
import unnamed.RankAdapter;

public class SearchPhoneActivity extends BaseTitleActivity implements AreaListView {
    private ListView menuList;
    private RecyclerView homeList;
    private TextView noContentView;
    private TextView noNetView;
    private LinearLayout bgLayout;
    private ProgressBar progressBar;
    private ScrollTextView scrollText;
    private TextView phoneTab;
    private TextView padTab;
    private ImageView phoneTabIcon;
    private ImageView padTabIcon;
    private LinearLayout upLayout;
    private LinearLayout bottomLayout;
    private RankAdapter listAdapter;
    private CategoryAdapter menuAdapter;
    private int tabIndex = 0;
    private PhoneModelPresenter presenter;
    /**
     * Replaced as a whole by showResult with the presenter's list; showCategory indexes into it,
     * so it must stay in step with the rows of menuAdapter.
     */
    private ArrayList<ProductGroup> menuItems = new ArrayList<>();
    /**
     * Only the first backing list for listAdapter; later content is pushed through
     * listAdapter.setItems.
     */
    private List<ProductItem> listItems = new ArrayList<>();
    /**
     * Category asked for by the last tab-switch broadcast; kept until the next showResult, which
     * tries to select it and clears it in its finally block whether or not that works.
     */
    private Choice pendingTab = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search_phone);
        initViews();
        initContentViews();
        // Built after the views are bound, since switchTab and the listeners set up below call
        // into it.
        presenter=new PhoneModelPresenter(this,this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PAD");
        filter.addAction("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PHONE");
        // Unregistered in onDestroy; until then an incoming broadcast calls switchTab just like a
        // tab tap.
        registerReceiver(tabSwitchReceiver, filter);
        Drawable drawableTop = getResources().getDrawable(R.drawable.wang_luo_jia_zai_shi_bai);
        // setCompoundDrawables draws a drawable only within bounds it already has, so the image is
        // given a fixed 309x255 px box first.
        drawableTop.setBounds(0, 0, 309, 255);
        noNetView.setCompoundDrawables(null, drawableTop, null, null);
        // Must run after initContentViews, which binds menuList and homeList, and before
        // listAdapter gets its click listener below, because listAdapter is created here.
        initList();
        // When getNetworkType returns 0 the no-network view replaces the content; either way
        // switchTab(0, null) just below hides both behind the progress bar and starts a phone
        // query.
        if (NetworkTypes.getNetworkType(this) == 0) {
            noNetView.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.GONE);
            bgLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        switchTab(0, null);
        scrollText.setOnClickListener(new ScrollTextView.OnTextClickListener() {

            @Override
            public void onTextClick(View v, String text) {
                Intent intent = new Intent(SearchPhoneActivity.this, SearchActivity.class);
                intent.putExtra("EXTRA_WORD", text);
                startActivity(intent);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
         listAdapter.setItemClickListener(new RankAdapter.RankClickListener() {
            @Override
            public void onItemClick(ProductItem model) {
                // The dialog opened here is closed only by showLoading in this class.
                progressDialog.setMessage(R.string.geting_evaluate_option);
                progressDialog.show();
                presenter.evaluatePrice(model);
            }
        });
        presenter.loadRemoteHistory();
    }

    private  void initContentViews(){
        menuList = (ListView) findViewById(R.id.lv_menu);
        homeList = (RecyclerView) findViewById(R.id.rv_home);
        noContentView = (TextView) findViewById(R.id.tv_no_content);
        noNetView = (TextView) findViewById(R.id.no_net);
        bgLayout = (LinearLayout) findViewById(R.id.ll_bg);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        scrollText = (ScrollTextView) findViewById(R.id.scrollTextView);
        phoneTab = (TextView) findViewById(R.id.tv_phone_tab);
        padTab = (TextView) findViewById(R.id.tv_pad_tab);
        phoneTabIcon = (ImageView) findViewById(R.id.iv_phone_tab);
        padTabIcon = (ImageView) findViewById(R.id.iv_pad_tab);
        upLayout = (LinearLayout) findViewById(R.id.ll_up_bg);
        bottomLayout=(LinearLayout)findViewById(R.id.ll_bottombg);
        findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(0, null);
            }
        });
        findViewById(R.id.ll_pad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1, null);
            }
        });

        // The no-network view doubles as a retry button for the current tab's query.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClick(view);
            }
        });



    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is printed and teardown goes on.
        try {
            unregisterReceiver(tabSwitchReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initList() {
        menuAdapter = new CategoryAdapter(this, menuItems);
        listAdapter = new RankAdapter(this, listItems, false);
        menuList.setAdapter(menuAdapter);
        homeList.setLayoutManager(new LinearLayoutManager(this));
        homeList.setItemAnimator(new DefaultItemAnimator());
        homeList.setAdapter(listAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuAdapter.setSelectedPosition(position);
                // notifyDataSetInvalidated makes the ListView rebind every row, so the highlight
                // moves to the tapped category.
                menuAdapter.notifyDataSetInvalidated();
                showCategory(position);
            }
        });
    }

    /**
     * The parameter hides the tabIndex field; only currentTab records the choice. A null model
     * leaves any earlier pendingTab in place. For example, a pad broadcast carrying a Choice sets
     * pendingTab, sets currentTab to 1 and queries "pad".
     */
    private void switchTab(int tabIndex, Choice model) {
        if (model != null) {
            pendingTab = model;
        }
        currentTab = tabIndex;
        showProgressBar();
        if (tabIndex == 0) {
            // Both tabs get the same text colour; the selected tab shows only in which icon is
            // visible.
            phoneTab.setTextColor(ColorCompat.getColor(R.color.light_theme_bg_text_color));
            padTab.setTextColor(ColorCompat.getColor(R.color.light_theme_bg_text_color));
            System.out.println("light_theme_bg_text_color:"+ColorCompat.getColor(R.color.light_theme_bg_text_color));


            phoneTabIcon.setVisibility(View.VISIBLE);
            padTabIcon.setVisibility(View.INVISIBLE);
            presenter.queryModel("phone");
        } else if (tabIndex == 1) {
            phoneTab.setTextColor(ColorCompat.getColor(R.color.light_theme_bg_text_color));
            padTab.setTextColor(ColorCompat.getColor(R.color.light_theme_bg_text_color));
            phoneTabIcon.setVisibility(View.INVISIBLE);
            padTabIcon.setVisibility(View.VISIBLE);
            presenter.queryModel("pad");

        }
    }

    /**
     * Re-runs the query for the tab recorded by switchTab: 0 queries "phone", 1 "pad", any other
     * value "all".
     */
    private void onSearchClick(View view) {
        showProgressBar();
        if (currentTab == 0) {
            presenter.queryModel("phone");
        } else if(currentTab==1) {
            presenter.queryModel("pad");
        }
        else{
            presenter.queryModel("all");
        }
    }
    /**
     * A non-empty list replaces menuItems, highlights group 0 and shows its products, then applies
     * pendingTab. A null or empty list calls hideLoading, which shows the retry view.
     */
    public void showResult(ArrayList <ProductGroup> list){
        if (list != null && list.size() > 0) {
            showContent();
            try {
                menuItems = list;
                menuAdapter.setItems(menuItems);
                if (menuItems.size() > 0) {
                    menuAdapter.setSelectedPosition(0);
                    menuAdapter.notifyDataSetInvalidated();
                }
                homeList.scrollToPosition(0);
                listAdapter.setItems(menuItems.get(0).getItems());
                listAdapter.notifyDataSetChanged();
                // Select the category requested by the broadcast: first by code, then by title
                if (pendingTab != null) {
                    // For example, a Choice whose code is 12 picks the group whose brand id is 12.
                    // If no brand id matches, a Choice whose label equals a group's title picks
                    // that group. If neither matches, group 0 stays selected.
                    int index = -1;
                    for (int i = 0; i < menuItems.size(); i++) {
                        if (pendingTab.getCode() == menuItems.get(i).getBrandId()) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) {
                        for (int i = 0; i < menuItems.size(); i++) {
                            if (pendingTab.getLabel() != null && pendingTab.getLabel().equals(menuItems.get(i).getTitle())) {
                                index = i;
                                break;
                            }
                        }
                    }
                    if (index != -1) {
                        menuList.setSelection(index);
                        menuAdapter.setSelectedPosition(index);
                        menuAdapter.notifyDataSetInvalidated();
                        showCategory(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared even on failure, so an old choice can't reselect a category after a
                // later query.
                pendingTab = null;
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void showSubAreas(ArrayList<ProductGroup> subAreas) {
         showResult(subAreas);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and switchTab may touch
     * the views directly.
     */
    private BroadcastReceiver tabSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null when the sender left out the extra; switchTab then keeps any earlier
            // pendingTab.
            Choice model = (Choice) intent.getSerializableExtra("EXTRA_SWTICH_TAB");
            if ("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PAD".equals(intent.getAction())) {
                switchTab(1, model);
            } else if ("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PHONE".equals(intent.getAction())) {
                switchTab(0, model);
            }
        }
    };
    /**
     * Tab last chosen through switchTab (0 phone, 1 pad), read by onSearchClick to repeat the
     * query.
     */
    private int currentTab = 0;

    private void showProgressBar() {
        noNetView.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-network view, which initContentViews wired up as the retry button.
     */
    @Override
    public void hideLoading() {
        noNetView.setVisibility(View.VISIBLE);
        bgLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        progressDialog.dismiss();
    }

    /**
     * Reused across calls: cleared and refilled each time, then handed to scrollText.
     */
    private List<String> wordList=new ArrayList<String>();

    @Override
    public void showAreas(List<AreaItem> list) {
        wordList.clear();
        for (AreaItem areaItem:list){
            wordList.add(areaItem.getText());
        }
        scrollText.setTextContent(wordList);
    }
    private void showContent() {
        noNetView.setVisibility(View.GONE);
        bgLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    /**
     * index must be within menuItems. An empty or null item list swaps the RecyclerView for the
     * no-content text, so the previous category's items are not left on screen.
     */
    private void showCategory(int index) {
        homeList.scrollToPosition(0);
        List<ProductItem> items = menuItems.get(index).getItems();
        if (items != null && items.size() > 0) {
            noContentView.setVisibility(View.GONE);
            homeList.setVisibility(View.VISIBLE);
            listAdapter.setItems(items);
            listAdapter.notifyDataSetChanged();
        } else {
            noContentView.setVisibility(View.VISIBLE);
            homeList.setVisibility(View.GONE);
        }
    }
}
