/*
 * onCreate builds one TabInfo per list type, inflates a list page for each and starts every page
 * loading. It then hands the pages to a ViewPager, with PagerTitle following the pager. The tab to
 * show is read from the intent at creation and again when the activity receives a new intent. Each
 * list view carries its TabInfo as a tag, so the shared item-click handler knows which list was
 * tapped. Pages are closed in onDestroy.
 */
package com.drarivik.kingmob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarivik.kingmob.bean.AppInfo;
import com.drarivik.kingmob.bean.ThemeInfo;
import com.drarivik.kingmob.recommend.AppDetailActivity;
import com.drarivik.kingmob.recommend.RecommendManager;
import com.drarivik.kingmob.recommend.RecommendThemesActivity;
import com.drarivik.kingmob.ui.PagerTitle;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListActivity;
import unnamed.ImagePagerAdapter;
import unnamed.ResourceUtil;
import unnamed.TabInfo;

/**
 * 应用推荐主界面：排行、游戏、专题三个标签页，列表来自推荐服务器。
 * The int extra "type" picks the tab of that list type (110 rank, 111 games, 112 themes).
 */
public class ShowAppActivity extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    public static final int TYPE_RANK = 110;
    public static final int TYPE_GAME = 111;
    public static final int TYPE_THEME = 112;

    /**
     * The order fixes tab positions: 0 rank, 1 games, 2 themes. tabOf searches this list, so it
     * must be filled before tabOf runs.
     */
    private List<TabInfo> tabs;
    /**
     * Kept only so each page can be closed when the activity is destroyed.
     */
    private final List<BaseListActivity.ListPage> pages = new ArrayList<BaseListActivity.ListPage>();
    private ViewPager pager;
    private PagerTitle pagerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "kmob_activity_show_app"));
        ((TextView) findViewById(ResourceUtil.getIdId(this, "kmob_title_name")))
                .setText(ResourceUtil.getStringId(this, "kmob_app_recommend"));
        findViewById(ResourceUtil.getIdId(this, "kmob_title_right")).setVisibility(View.GONE);
        findViewById(ResourceUtil.getIdId(this, "kmob_title_back")).setOnClickListener(this);

        tabs = new ArrayList<TabInfo>();
        tabs.add(new TabInfo(getString(ResourceUtil.getStringId(this, "kmob_tab_rank")),
                RecommendManager.URL_ROOT + RecommendManager.URL_RANK_LIST, TYPE_RANK));
        tabs.add(new TabInfo(getString(ResourceUtil.getStringId(this, "kmob_tab_game")),
                RecommendManager.URL_ROOT + RecommendManager.URL_GAME_LIST, TYPE_GAME));
        tabs.add(new TabInfo(getString(ResourceUtil.getStringId(this, "kmob_tab_theme")),
                RecommendManager.URL_ROOT + RecommendManager.URL_THEME_LIST, TYPE_THEME));

        List<View> views = new ArrayList<View>();
        for (TabInfo tab : tabs) {
            View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "kmob_page_list"), null);
            // Non-theme tabs pass true as the first flag and the theme tab passes true as the
            // second. The last argument is a per-tab key such as rec_tab_111.
            BaseListActivity.ListPage page = new BaseListActivity.ListPage(this, view, tab.url,
                    tab.type != TYPE_THEME, tab.type == TYPE_THEME, "rec_tab_" + tab.type);
            page.listView.setTag(tab);
            page.listView.setOnItemClickListener(this);
            pages.add(page);
            views.add(view);
            // All three pages load now, not when they are first shown.
            page.load();
        }
        pager = (ViewPager) findViewById(ResourceUtil.getIdId(this, "kmob_pager"));
        // An offscreen limit equal to the tab count keeps every page alive, so loaded lists are
        // not dropped when swiping away.
        pager.setOffscreenPageLimit(tabs.size());
        pager.setAdapter(new ImagePagerAdapter(views));
        pager.addOnPageChangeListener(this);
        pagerTitle = (PagerTitle) findViewById(ResourceUtil.getIdId(this, "kmob_pager_title"));
        // tabs is already filled here, which tabOf needs.
        pagerTitle.init(tabOf(getIntent()), tabs, pager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only switches tab, and the lists are not reloaded.
        pagerTitle.setCurrentTab(tabOf(intent));
    }

    private int tabOf(Intent intent) {
        // A missing or unknown type falls back to the first tab. For example, 111 finds index 1,
        // while 999 matches nothing and gives 0.
        int type = intent.getIntExtra("type", TYPE_RANK);
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).type == type) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Each page is closed before the activity's own teardown.
        for (BaseListActivity.ListPage page : pages) {
            page.close();
        }
        super.onDestroy();
    }

    /** An app opens its details; a theme opens its list of apps. */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag set on each list view in onCreate.
        TabInfo tab = (TabInfo) parent.getTag();
        Object item = parent.getItemAtPosition(position);
        // ThemeInfo items open the theme's app list, and every other item is cast to AppInfo.
        if (item instanceof ThemeInfo) {
            Intent intent = new Intent(this, RecommendThemesActivity.class);
            // The id is sent as a string, so 7 becomes "7".
            intent.putExtra("theme_id", String.valueOf(((ThemeInfo) item).id));
            intent.putExtra("theme_name", ((ThemeInfo) item).name);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AppDetailActivity.class);
            intent.putExtra("from", "from_list");
            intent.putExtra("appinfo", (AppInfo) item);
            // Passes the tab's list type on to the detail screen.
            intent.putExtra("type", tab.type);
            startActivity(intent);
        }
    }

    /**
     * In this class only the title bar's back view has this listener, so any click here closes the
     * screen.
     */
    public void onClick(View v) {
        finish();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the pager's own horizontal scroll offset, not the given position and offset.
        pagerTitle.onScrolled(pager.getScrollX());
    }

    public void onPageSelected(int position) {
        pagerTitle.onSwitched(position);
    }

    public void onPageScrollStateChanged(int state) {
    }
}
