/*
 * A screen listing recommended apps, and the reusable list page behind it. The activity inflates
 * kmob_activity_list and hands ListPage its URL and paging settings; ListPage is both the
 * ListView's adapter and its scroll listener. load fetches page N on a background thread through
 * JsonRequestTask, parse turns the "data" array into AppInfo or ThemeInfo items, and show, posted
 * back to the main thread, appends them and advances the page. The flags loading, ended and failed
 * and the page counter are changed only on the main thread. The page registers with the shared
 * image cache when built and must be closed, which onDestroy does.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.kingmob.bean.AppInfo;
import com.drarivik.kingmob.bean.ThemeInfo;
import com.drarivik.kingmob.recommend.RecommendManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with one list of recommended apps, loaded from mUrl. A subclass sets mUrl, mType (the
 * list type), mThemeId and mAutoLoad (load the next page, mUrl's %d, when the list is scrolled to
 * its end) before calling onCreate.
 */
public abstract class BaseListActivity extends Activity implements View.OnClickListener {

    /**
     * When false, show marks the list ended after its first successful page, so scrolling loads no
     * more.
     */
    protected boolean mAutoLoad = true;
    protected int mThemeId;
    protected String mUrl;
    protected int mType;
    protected ListView mListView;
    private ListPage mPage;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "kmob_activity_list"));
        // The cache key names list type and theme: mType 2 and mThemeId 0 give rec_list_2_0, and
        // load appends the page, rec_list_2_0_3 for page 3. mUrl's %d takes the page number; a URL
        // without one is requested unchanged for every page.
        mPage = new ListPage(this, findViewById(ResourceUtil.getIdId(this, "kmob_list_page")), mUrl,
                mAutoLoad, false, String.format("rec_list_%d_%d", mType, mThemeId));
        mListView = mPage.listView;
        mPage.load();
    }

    protected void onDestroy() {
        // Unregisters this page from the shared image cache before the screen goes away.
        mPage.close();
        super.onDestroy();
    }

    /** A tap on the tip under a failed list loads it again. */
    public void onClick(View v) {
        mPage.onClick(v);
    }

    /**
     * One list page (a kmob_page_list view): its items come from the URL's "data" array, apps or
     * themes, page after page; the tip under it says while it loads or that the load failed, and a
     * tap on it tries again.
     */
    public static class ListPage extends BaseAdapter implements AbsListView.OnScrollListener,
            View.OnClickListener, ImageLoadCallback {

        public final ListView listView;
        private final Context context;
        private final TextView tip;
        private final String url;
        private final boolean autoLoad;
        private final boolean themes;
        private final String cacheKey;
        private final ImageCache imageCache;
        /**
         * Bound to the main looper so show touches views on the UI thread although the request
         * runs on its own thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Object> items = new ArrayList<Object>();
        /**
         * Next page to request, from 1; advanced only after a successful load, so a failed page is
         * asked for again.
         */
        private int page = 1;
        private boolean loading;
        /**
         * Set when a page comes back empty or autoLoad is off; load then returns at once, and
         * nothing here clears it.
         */
        private boolean ended;
        /** the last load failed: only a tap on the tip tries again */
        private boolean failed;

        public ListPage(Context context, View view, String url, boolean autoLoad, boolean themes,
                String cacheKey) {
            this.context = context;
            this.url = url;
            this.autoLoad = autoLoad;
            this.themes = themes;
            this.cacheKey = cacheKey;
            listView = (ListView) view.findViewById(ResourceUtil.getIdId(context, "kmob_list"));
            tip = (TextView) view.findViewById(ResourceUtil.getIdId(context, "kmob_list_tip"));
            tip.setOnClickListener(this);
            listView.setAdapter(this);
            listView.setOnScrollListener(this);
            imageCache = RecommendManager.getInstance(context.getApplicationContext()).mImageCache;
            // Registered so every icon the cache finishes loading redraws this list; close removes
            // it.
            imageCache.addListener(this);
        }

        /** Loads the next page, unless one is loading or the last was empty. */
        public void load() {
            // Repeated onScroll calls while a page is in flight start no second request.
            if (loading || ended) {
                return;
            }
            loading = true;
            tip.setVisibility(View.VISIBLE);
            tip.setText(ResourceUtil.getStringId(context, "kmob_loading_app"));
            // Copied so the thread uses the page as it was when the load began; page itself
            // changes only in show.
            final int number = page;
            new Thread("kmob-list") {
                public void run() {
                    JSONObject json = new JsonRequestTask(context).request(context,
                            String.format(url, number), SessionIdProvider.getSessionId(),
                            cacheKey + "_" + number);
                    // A failed request gives null json, which parse turns into null, the failure
                    // signal for show.
                    final List<Object> loaded = parse(json);
                    handler.post(new Runnable() {
                        public void run() {
                            show(loaded);
                        }
                    });
                }
            }.start();
        }

        public void close() {
            imageCache.removeListener(this);
        }

        private List<Object> parse(JSONObject json) {
            JSONArray data = json == null ? null : json.optJSONArray("data");
            // No reply or no "data" array means failure; an empty array instead gives an empty
            // list, which ends the list.
            if (data == null) {
                return null;
            }
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject entry = data.optJSONObject(i);
                // The page's mode sets each entry's type, so one page never mixes themes and apps.
                if (themes) {
                    ThemeInfo theme = new ThemeInfo();
                    theme.id = entry.optInt("id");
                    theme.name = entry.optString("name");
                    list.add(theme);
                } else {
                    list.add(new AppInfo(entry));
                }
            }
            return list;
        }

        private void show(List<Object> loaded) {
            loading = false;
            // The tip stays visible with the check-network text, and failed stops onScroll from
            // retrying on every scroll; page is left unchanged.
            if (loaded == null) {
                failed = true;
                tip.setText(ResourceUtil.getStringId(context, "kmob_check_net"));
                return;
            }
            page++;
            // With autoLoad on, page 1 with 20 items moves page to 2 and keeps going; an empty
            // page 2 ends the list. With autoLoad off the first success ends it.
            ended = loaded.isEmpty() || !autoLoad;
            items.addAll(loaded);
            notifyDataSetChanged();
            tip.setVisibility(View.GONE);
        }

        public void onClick(View v) {
            // Only the tip's clicks count; clearing failed first lets scrolling load again
            // afterwards.
            if (v == tip) {
                failed = false;
                load();
            }
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int first, int visible, int total) {
            // Loads once the last row is visible: first 15, visible 5, total 20 gives 20 ≥ 20.
            // total > 0 keeps an empty list from firing, so the first page comes from the
            // activity's own load.
            if (!failed && total > 0 && first + visible >= total) {
                load();
            }
        }

        public void onImageLoaded(String url, BitmapDrawable drawable) {
            // Any arriving icon redraws the whole list, which rebinds each visible row and reads
            // its icon from the cache again.
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            Object item = items.get(position);
            // A theme row is a bare TextView; a recycled view is reused without a type check,
            // which holds because one page lists either themes or apps.
            if (item instanceof ThemeInfo) {
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(
                            ResourceUtil.getLayoutId(context, "kmob_item_theme"), parent, false);
                }
                ((TextView) view).setText(((ThemeInfo) item).name);
                return view;
            }
            AppInfo app = (AppInfo) item;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        ResourceUtil.getLayoutId(context, "kmob_item_app"), parent, false);
            }
            ((ImageView) view.findViewById(ResourceUtil.getIdId(context, "kmob_item_icon")))
                    .setImageDrawable(imageCache.getDrawable(app.iconUrl, false, true));
            ((TextView) view.findViewById(ResourceUtil.getIdId(context, "kmob_item_name"))).setText(app.name);
            ((TextView) view.findViewById(ResourceUtil.getIdId(context, "kmob_item_summary"))).setText(app.summary);
            ((TextView) view.findViewById(ResourceUtil.getIdId(context, "kmob_item_size")))
                    .setText(String.format("%.2fM", app.size / 1024.0F / 1024.0F));
            return view;
        }
    }
}
