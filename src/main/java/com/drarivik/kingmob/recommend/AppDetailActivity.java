/*
 * Shows one app's details screen. handleIntent reads the app from the launching intent.
 * loadDetails fetches JSON, narrows it with getDetailObject and fills extraData through
 * parseDetailData, then posts a LoadResult code to resultHandler. fillDetails copies appInfo and
 * extraData into the views and ends with updateButtonState, which picks the download button's look
 * from appInfo.operator. Helper classes reach private state through the static accessors.
 * Thumbnail taps open a full-screen pager of large images, which a later tap or Back closes.
 */
package com.drarivik.kingmob.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivik.kingmob.ShowAppActivity;
import com.drarivik.kingmob.bean.AppExtraData;
import com.drarivik.kingmob.bean.AppInfo;
import com.drarivik.kingmob.bean.ThemeInfo;
import com.drarivik.kingmob.ui.RecyclingImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DetailLoader;
import unnamed.DetailMessageHandler;
import unnamed.DetailResultHandler;
import unnamed.DetailSettings;
import unnamed.DownloadController;
import unnamed.DownloadHandler;
import unnamed.DownloadStatusCallback;
import unnamed.DownloadViewHolder;
import unnamed.ImageCache;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoadListener;
import unnamed.ImagePagerAdapter;
import unnamed.AppStatusListener;
import unnamed.AppStatusManager;
import unnamed.JsonListParser;
import unnamed.JsonRequestTask;
import unnamed.ResourceUtil;
import unnamed.SessionIdProvider;

public class AppDetailActivity extends Activity implements View.OnClickListener {

    /**
     * These are result codes sent as message what values to resultHandler and matched in
     * updateLoadResult; any other value takes its default branch.
     */
    private static class LoadResult {
        /**
         * load success.
         */
        public final static int SUCCESS = 190;
        public final static int REQ_INVALID = 191;
        /**
         * network request failed.
         */
        public final static int REQ_TIMES = 192;
        /**
         * json parse error.
         */
        public final static int JSON_ERROR = 193;
    }

    
    /**
     * These list-type codes are passed to downloadController.download; onClick picks one from
     * fromType and falls back to DOWNLOAD_LIST.
     */
    private static final int DOWNLOAD_LIST = 5000;
    
    public static final int DETAIL_LIST_TYPE  = 5001;
    
    public static final int SEARCH_LIST_TYPE  = 5002;
    
    public static final int INTERNAL_LIST_TYPE = 5004;

    public static final int EXTERNAL_LIST_TYPE = 5003;
    
    /**
     * detail list type
     */
    private int fromType;
    /**
     * from_list or from_theme.
     */
    private String fromSource;

    /**
     * Receives the LoadResult code that loadDetails sends after each attempt.
     */
    private Handler resultHandler = new DetailResultHandler(this);
    
    /**
     * app status manager.
     */
    private AppStatusManager appStatusManager;
    
    /**
     * Registered with appStatusManager in onCreate only when the intent is accepted. onDestroy
     * nulls it after unregistering, so removal happens once.
     */
    private DownloadStatusCallback statusListener = new AppStatusListener(this); 
    
    /**
     * Added to imageCache in onResume and removed in onPause, so image callbacks arrive only while
     * the activity is resumed.
     */
    private ImageLoadCallback imageLoadListener = new ImageLoadListener(this);
    
    /**
     * download button and progress bar.
     */
    private DownloadViewHolder downloadViewHolder;
    
    /**
     * Rebuilt for every accepted intent with the current settings, id arrays and uiHandler; only
     * the download button click uses it.
     */
    private DownloadHandler downloadController;

    /**
     * Shared cache taken from RecommendManager in onCreate. loadImage reads drawables from it at
     * once and falls back to a default on a miss.
     */
    private ImageCache imageCache;

    /**
     * Reset to null at the start of each handleIntent call and set again only when the intent's
     * source is recognised.
     */
    private AppInfo appInfo;
    /**
     * Set only by parseDetailData; fillDetails and showLargeImages read it without a null check,
     * so they need a parse to have run first.
     */
    private AppExtraData extraData;
    
    private TextView titleView;
    private TextView dateView;
    private TextView summaryView;
    private TextView sizeView;
    private TextView downloadButton;
    private ProgressBar progressBar;
    private TextView descriptionView;
    private TextView detailsTitleView;
    private RecyclingImageView iconView;

    //large images
    private ViewPager largeImagePager;

    /**
     * app name.
     */
    private String appName;
    /**
     * app size.
     */
    private double appSize;

    /**
     * Matches the five thumbnail views found in initViews and caps both the thumbnails filled and
     * the large-image pages built.
     */
    private final int maxThumbnails = 5;
    private RecyclingImageView[] thumbnailViews;
    /**
     * Visible from initViews until a SUCCESS result hides it. After a failure it stays visible,
     * and a tap on it starts a new load.
     */
    private View loadingLayout;
    private TextView progressText;

    /**
     * app icon url
     */
    private String iconUrl;

    /**
     * Three string ids filled in onCreate and handed to every new DownloadController.
     */
    private int[] connectTextIds;

    /**
     * Button backgrounds by index, as updateButtonState uses them: 0 download, 1 progress, 2
     * install, 3 installed, 4 update.
     */
    private int[] buttonBackgroundIds;

    /**
     * Maps an image URL to the view waiting for it. A second view with the same URL replaces the
     * first in the map.
     */
    private HashMap imageViewMap;

    /**
     * True while the full-screen pager shows; Back and the fallback click branch check and clear
     * it.
     */
    private boolean isLargeImageShown=false;
    /**
     * Pages for the pager, built in the same order as extraData.imageUrls.
     */
    private List detailImageViews;//at most maxThumbnails.
    private ImagePagerAdapter imagePagerAdapter;

    /**
     * Zero-length array that loadImage sets as the tag of every thumbnail view.
     */
    private byte[] emptyBytes;

    /**
     * Built fresh by each handleIntent call with enabled set, then passed to the next
     * DownloadController.
     */
    private DetailSettings settings;
    /**
     * Delay in milliseconds before the what-1 message that updateButtonState posts.
     */
    private int delayMillis = 500;
    
    /**
     * Receives the delayed what-1 messages; onPause removes any still pending.
     */
    private Handler uiHandler = new DetailMessageHandler(this);

    // accessors used by the loader, handlers and listeners
    public static TextView getDownloadButton(AppDetailActivity activity) {
        return activity.downloadButton;
    }

    public static TextView getProgressText(AppDetailActivity activity) {
        return activity.progressText;
    }

    public static AppInfo getAppInfo(AppDetailActivity activity) {
        return activity.appInfo;
    }

    public static byte[] getEmptyBytes(AppDetailActivity activity) {
        return activity.emptyBytes;
    }

    public static HashMap getImageViewMap(AppDetailActivity activity) {
        return activity.imageViewMap;
    }

    public static AppStatusManager getAppStatusManager(AppDetailActivity activity) {
        return activity.appStatusManager;
    }

    public static DownloadViewHolder getDownloadViewHolder(AppDetailActivity activity) {
        return activity.downloadViewHolder;
    }

    public static DownloadHandler getDownloadController(AppDetailActivity activity) {
        return activity.downloadController;
    }

    public static int[] getConnectTextIds(AppDetailActivity activity) {
        return activity.connectTextIds;
    }

    public static int getDelayMillis(AppDetailActivity activity) {
        return activity.delayMillis;
    }

    public static Handler getUiHandler(AppDetailActivity activity) {
        return activity.uiHandler;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views by id.
        this.setContentView(ResourceUtil.getLayoutId(this, "kmob_activity_app_detail"));
		// The arrays are created only if absent; each entry is then filled from the resource name.
		if (null == connectTextIds)
			connectTextIds = new int[3];
        
        connectTextIds[0] = ResourceUtil.getStringId(this, "kmob_download_connect1");
        connectTextIds[1] = ResourceUtil.getStringId(this, "kmob_download_connect2");
        connectTextIds[2] = ResourceUtil.getStringId(this, "kmob_download_connect3");

		if (null == buttonBackgroundIds)
			buttonBackgroundIds = new int[5];
		buttonBackgroundIds[0] = ResourceUtil.getDrawableId(this,
				"kmob_btn_rec_download_selector");
		buttonBackgroundIds[1] = ResourceUtil
				.getDrawableId(this, "kmob_rec_details_progress_bg");
		buttonBackgroundIds[2] = ResourceUtil.getDrawableId(this,
				"kmob_btn_rec_install_selector");
		buttonBackgroundIds[3] = ResourceUtil.getDrawableId(this,
				"kmob_btn_rec_installed_selector");
		buttonBackgroundIds[4] = ResourceUtil.getDrawableId(this,
				"kmob_btn_rec_update_selector");
        // The shared cache is looked up through the application context.
        imageCache = RecommendManager.getInstance(getApplicationContext()).mImageCache;

        emptyBytes = new byte[0];
        imageViewMap = new HashMap();

        this.appStatusManager = AppStatusManager.getInstance(this);
        
        // initViews must run before handleIntent, which writes to titleView, summaryView, iconView
        // and downloadButton.
        initViews();

        // For an accepted intent, the controller is built before loading starts and the status
        // listener is registered last. Otherwise the activity closes without loading anything.
        if (handleIntent(getIntent())) {
            downloadController = new DownloadController(this,settings,connectTextIds,buttonBackgroundIds,uiHandler);
            new DetailLoader(this, (byte) 0).start();
            
            this.appStatusManager.registerListener(this.statusListener);
        } else {
            finish();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The status listener registered in onCreate stays in place here, so it is not added a
        // second time.
        if (handleIntent(intent)) {
            // A new intent replaces appInfo, so the controller and the large-image pager are rebuilt
            // and details are loaded again.
            largeImagePager = null;
            detailImageViews = null;
            imagePagerAdapter = null;
            downloadController = new DownloadController(this,settings,connectTextIds,buttonBackgroundIds,uiHandler);
            new DetailLoader(this, (byte) 0).start();
        } else {
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeListener in onPause.
        imageCache.addListener(this.imageLoadListener);
        
        // Refreshes the button from the latest status each time the activity returns to the front.
        updateButtonState();
    }

    @Override
    protected void onPause() {
        imageCache.removeListener(this.imageLoadListener);
        // Drops what-1 messages that updateButtonState queued, so none is handled while the
        // activity is paused.
        uiHandler.removeMessages(1);
        super.onPause();
    }

    private void updateButtonState() {
        // Asks the manager to refresh appInfo's status before the branches below read operator.
        this.appStatusManager.updateStatus(this.appInfo);
        
        // operator picks the look: 140 download, 144 update, 141 in progress, 142 install, 143
        // installed with the button disabled. Any other value, such as the -1 set for themes,
        // leaves the button as it was.
        if (this.appInfo.operator == 140) {
            this.downloadButton.setBackgroundResource(buttonBackgroundIds[0]);
            this.downloadButton.setText(ResourceUtil.getStringId(this, "kmob_btn_download_text"));
            this.downloadButton.setEnabled(true);
            this.progressBar.setVisibility(View.GONE);
        } else if (this.appInfo.operator == 144) {
            this.downloadButton.setBackgroundResource(buttonBackgroundIds[4]);
            this.downloadButton.setText(ResourceUtil.getStringId(this, "kmob_btn_update_text"));
            this.downloadButton.setEnabled(true);
            this.progressBar.setVisibility(View.GONE);
        } else if (this.appInfo.operator == 141) {
            this.downloadButton.setBackgroundDrawable(null);
            this.downloadButton.setEnabled(true);
            // When not selected, flags serves as a percentage. With flags 37, the value 37 is the
            // format argument of the tip text and the bar is set to 37.
            if (!this.appInfo.selected) {
                this.downloadButton.setText(getString(ResourceUtil.getStringId(this, 
                            "kmob_download_process_tip"), this.appInfo.flags));
                this.downloadButton.setBackgroundResource(0);
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(this.appInfo.flags);
            } else {
                // When selected, the progress background shows and a what-1 message with arg1 1 is
                // posted to uiHandler after delayMillis, which is 500 ms unless changed.
                this.downloadButton.setBackgroundResource(buttonBackgroundIds[1]);
                this.progressBar.setVisibility(View.GONE);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1,1,0), delayMillis);
            }
        } else if (this.appInfo.operator == 142) {
            this.downloadButton.setBackgroundResource(buttonBackgroundIds[2]);
            this.downloadButton.setText(ResourceUtil.getStringId(this, "kmob_btn_install_text"));
            this.downloadButton.setEnabled(true);
            this.progressBar.setVisibility(View.GONE);
        } else if (this.appInfo.operator == 143) {
            this.downloadButton.setBackgroundResource(buttonBackgroundIds[3]);
            this.downloadButton.setText(ResourceUtil.getStringId(this, "kmob_btn_installed_text"));
            this.downloadButton.setEnabled(false);
            this.progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy() {
        
        // The null check and the reset make the unregistration happen at most once.
        if (this.statusListener != null) {
            this.appStatusManager.unregisterListener(this.statusListener);
            this.statusListener = null;
        }
        
        // Clearing each page's drawable lets the views drop their bitmaps; the list is then
        // emptied.
        if (null != detailImageViews) {
            int size = detailImageViews.size();
            if (size>0) {
                for (int i = 0; i < size; i++) {
                    ImageView iv = (ImageView) detailImageViews.get(i);
                    iv.setImageDrawable(null);
                }
                detailImageViews.clear();
            }
        }
        // Values in the map may be null, so each one is checked before its drawable is cleared.
        if (null != imageViewMap && imageViewMap.size()>0) {
            Iterator views = imageViewMap.values().iterator();
            while(views.hasNext()){
                ImageView iv = (ImageView)views.next();
                if (null != iv) {
                    iv.setImageDrawable(null);
                }
            }
        }
        // Each thumbnail slot is cleared and set to null.
        if (null != thumbnailViews) {
            int thumbCounts = thumbnailViews.length;
            if (thumbCounts>0) {
                for (int i = 0; i < thumbCounts; i++) {
                    ImageView iv = thumbnailViews[i];
                    if (null != iv) {
                        iv.setImageDrawable(null);
                        thumbnailViews[i] = null;
                    }
                }
            }
        }
        // The icon is cleared last, before the superclass call.
        if (null != iconView) {
            iconView.setImageDrawable(null);
        }
        super.onDestroy();
    }

    /**
     * Reads the app from the intent; returns false when the source is unknown.
     */
    private boolean handleIntent(Intent intent) {
        // The "from" extra selects how the app is read. Only from_list and from_theme are
        // accepted.
        fromSource = intent.getStringExtra("from");

        boolean success = false;
        
        // appInfo is cleared first, so a rejected intent leaves it null.
        appInfo = null;
		// When the extra is absent, fromType falls back to ShowAppActivity.TYPE_RANK.
		fromType = intent.getIntExtra("type", ShowAppActivity.TYPE_RANK);
        
        this.settings = new DetailSettings();
        this.settings.enabled = true;

        if ("from_list".equals(fromSource)) {
            // The parcelable AppInfo is used as delivered. Its name, icon URL and size are copied
            // into fields, and the app is added to appStatusManager.
            appInfo = intent.getParcelableExtra("appinfo");
            appName = appInfo.name;
            iconUrl = appInfo.iconUrl;
            appSize = appInfo.size;
            this.appStatusManager.addApp(appInfo);
            success = true;
        } else if("from_theme".equals(fromSource)){
            // For a theme, only the name and id are copied into a new AppInfo.
            ThemeInfo themeInfo = intent.getParcelableExtra("appinfo");
            appInfo = new AppInfo();
            appName = themeInfo.name;
            appInfo.name = appName;
            appInfo.id = themeInfo.id;
            appInfo.operator = -1;// negative status is replaced once details are loaded
            success = true;
        }
        if (success) {
            // The icon is loaded only when a URL is known. The lookup runs at once, and on a miss
            // the default is null.
            if (!TextUtils.isEmpty(iconUrl)) {
                loadImage(this.iconView, iconUrl, null, true, false);
            }
            titleView.setText(appName);
            summaryView.setText(appInfo.summary);
            // Only the update label is set here; updateButtonState applies the full look later.
            if(appInfo.operator == 144){
                downloadButton.setText(ResourceUtil.getStringId(this, "kmob_btn_update_text"));
            }
        }
        return success;
    }

    private void initViews() {
		// The array is sized by maxThumbnails and filled in order from the five thumbnail ids.
		thumbnailViews = new RecyclingImageView[maxThumbnails];
        progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId(this,"kmob_progress_bar"));
		thumbnailViews[0] = (RecyclingImageView) findViewById(ResourceUtil
				.getViewId(this, "kmob_app_img_0"));
		thumbnailViews[1] = (RecyclingImageView) findViewById(ResourceUtil
				.getViewId(this, "kmob_app_img_1"));
		thumbnailViews[2] = (RecyclingImageView) findViewById(ResourceUtil
				.getViewId(this, "kmob_app_img_2"));
		thumbnailViews[3] = (RecyclingImageView) findViewById(ResourceUtil
				.getViewId(this, "kmob_app_img_3"));
		thumbnailViews[4] = (RecyclingImageView) findViewById(ResourceUtil
				.getViewId(this, "kmob_app_img_4"));

		findViewById(ResourceUtil.getViewId(this, "kmob_title_back")).setOnClickListener(this);
		View rightView = findViewById(ResourceUtil.getViewId(this, "kmob_title_right"));
		// The right-hand title control is hidden on this screen.
		rightView.setVisibility(View.GONE);

		iconView = (RecyclingImageView) findViewById(ResourceUtil.getViewId(this,
				"kmob_recomm_app_icon"));
		titleView = (TextView) findViewById(ResourceUtil.getViewId(this,
				"kmob_recomm_app_title"));
		TextView nameView = (TextView) findViewById(ResourceUtil.getViewId(this,
				"kmob_title_name"));
		nameView.setText(ResourceUtil.getStringId(this, "kmob_app_detail"));
		dateView = (TextView) findViewById(ResourceUtil.getViewId(this,
				"kmob_recomm_app_date"));
		summaryView = (TextView) findViewById(ResourceUtil.getViewId(this,
				"kmob_recomm_app_summary"));
		sizeView = (TextView) findViewById(ResourceUtil.getViewId(this,
				"kmob_recomm_app_size"));
		downloadButton = (TextView) findViewById(ResourceUtil.getViewId(this,
				"kmob_btn_recommend_download"));

		descriptionView = (TextView) findViewById(ResourceUtil.getViewId(this,
				"kmob_app_detail_description"));
		detailsTitleView = (TextView) findViewById(ResourceUtil.getViewId(this,
				"kmob_app_details_title"));

		progressText = (TextView) findViewById(ResourceUtil.getViewId(this,
				"kmob_app_detail_progressbar_text"));
		loadingLayout = findViewById(ResourceUtil.getViewId(this,
				"kmob_app_detail_loading_layout"));
        // The loading layout shows until updateLoadResult reports SUCCESS.
        loadingLayout.setVisibility(View.VISIBLE);
		downloadButton.setText(ResourceUtil.getStringId(this, "kmob_btn_download_text"));
		dateView.setVisibility(View.VISIBLE);

		loadingLayout.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
        // onClick tells the thumbnails apart by id to choose the page to open.
        for (int i = 0; i < maxThumbnails; i++) {
            thumbnailViews[i].setOnClickListener(this);
        }

        // The holder bundles the button and progress bar for downloadController.download.
        downloadViewHolder = new DownloadViewHolder();
        downloadViewHolder.button = this.downloadButton;
        downloadViewHolder.progressBar = this.progressBar;
    }
    
    /**
     * Static so that code outside the class can pass in the activity. SUCCESS hides the loading
     * layout and shows the image area and the button layout.
     */
    public static void updateLoadResult(AppDetailActivity activity, int result) {
        switch (result) {
            case LoadResult.SUCCESS:
                activity.loadingLayout.setVisibility(View.GONE);
                activity.findViewById(ResourceUtil.getViewId(activity,
                        "kmob_app_detail_imgs")).setVisibility(
                        View.VISIBLE);
                activity.findViewById(ResourceUtil.getViewId(activity,
                "kmob_btn_recommend_layout")).setVisibility(
                View.VISIBLE);
                break;
            // Each failure case hides the image area and the spinner but leaves the loading layout
            // visible for a retry. The last setText wins, so the text shown ends as kmob_check_net
            // in each case.
            case LoadResult.REQ_INVALID:
                activity.progressText
                        .setText(ResourceUtil.getStringId(activity, "kmob_app_recommend_date_fail"));
                activity.findViewById(ResourceUtil.getViewId(activity,
                "kmob_app_detail_imgs")).setVisibility(
                View.GONE);
                activity.findViewById(ResourceUtil.getViewId(activity,
                "kmob_app_detail_loading_progressbar"))
                .setVisibility(View.GONE);
                activity.progressText
                .setText(ResourceUtil.getStringId(activity, "kmob_check_net"));
                break;
            case LoadResult.REQ_TIMES:
                activity.progressText
                        .setText(ResourceUtil.getStringId(activity, "kmob_check_net"));
                activity.findViewById(ResourceUtil.getViewId(activity,
                        "kmob_app_detail_imgs")).setVisibility(
                        View.GONE);
                activity.findViewById(ResourceUtil.getViewId(activity,
                        "kmob_app_detail_loading_progressbar"))
                        .setVisibility(View.GONE);
                activity.progressText
                .setText(ResourceUtil.getStringId(activity, "kmob_check_net"));
                break;
            case LoadResult.JSON_ERROR:
                activity.progressText
                        .setText(ResourceUtil.getStringId(activity, "kmob_app_recommend_analysis_fail"));
                activity.findViewById(ResourceUtil.getViewId(activity,
                        "kmob_app_detail_imgs")).setVisibility(
                        View.GONE);
                activity.findViewById(ResourceUtil.getViewId(activity,
                        "kmob_app_detail_loading_progressbar"))
                        .setVisibility(View.GONE);
                activity.progressText
                .setText(ResourceUtil.getStringId(activity, "kmob_check_net"));
                break;
            // Unknown codes get the same failure view, with only the check-network text.
            default:
                activity.findViewById(ResourceUtil.getViewId(activity,
                        "kmob_app_detail_imgs")).setVisibility(
                        View.GONE);
                activity.findViewById(ResourceUtil.getViewId(activity,
                        "kmob_app_detail_loading_progressbar"))
                        .setVisibility(View.GONE);
                activity.progressText
                .setText(ResourceUtil.getStringId(activity, "kmob_check_net"));
                break;
        }
    }

    /**
     * Registers the view under its URL, then shows the cached drawable if present and defaultIcon
     * otherwise. defaultIcon may be null. Thumbnails are also tagged and resized to the cached
     * bitmap's proportions.
     */
    private void loadImage(ImageView imageView, String imageURL,
            Drawable defaultIcon, boolean isIcon, boolean isThumbnailView) {
        if (isThumbnailView) {
            imageView.setTag(emptyBytes);
        }
        // Registering before the lookup lets a later load notification find this view by its URL.
        imageViewMap.put(imageURL, imageView);
        BitmapDrawable bd = imageCache.getDrawable(imageURL,
                false, isIcon);
        if (bd == null) {
            imageView.setImageDrawable(defaultIcon);
        } else {
            // Only thumbnails are resized; the icon and the pager pages keep their layout size.
            if (isThumbnailView) {
                adjustLayoutWidth(bd, imageView);
            }
            imageView.setImageDrawable(bd);
        }
    }

    /**
     * 将相应按比例调整 thumbnailViews
     */
    public static void resizeImageView(BitmapDrawable bitmapDrawable, ImageView iv) {
        // Public entry point so other classes can apply the same width scaling.
        adjustLayoutWidth(bitmapDrawable, iv);
    }
    
    /**
     * 将相应按比例调整 thumbnailViews
     */
    private static void adjustLayoutWidth(BitmapDrawable bitmapDrawable, ImageView iv) {
        // Keeps the layout height and scales the width by the image's proportions. A 480x800
        // drawable in a view 200 high gets width 480*200/800 = 120, and integer division drops any
        // fraction.
        int imageWidth = bitmapDrawable.getIntrinsicWidth();
        int imageHeight = bitmapDrawable.getIntrinsicHeight();

        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // A view without layout params is left unchanged.
        if (params!=null) {
            int height = params.height;
            int newWidth = imageWidth*height/imageHeight;
            params.width = newWidth;
            iv.setLayoutParams(params);
        }
    }

    /**
     * Needs extraData from a parse that has already run, since it is read without a null check.
     */
    public static void fillDetails(AppDetailActivity activity) {
        // Fills the title from appInfo when handleIntent had no name.
        if (TextUtils.isEmpty(activity.appName)) {
            activity.appName = activity.appInfo.name;
            activity.titleView.setText(activity.appName);
        }

        // A negative operator, such as the -1 set for themes, becomes 140, so updateButtonState
        // shows the download look.
        if (activity.appInfo.operator < 0) {
            activity.appInfo.operator = 140;
        }
        // Reloads the icon when no URL was known or the earlier lookup left the view empty.
        if (TextUtils.isEmpty(activity.iconUrl) || (activity.iconView.getDrawable() == null)) {
            activity.iconUrl = activity.appInfo.iconUrl;
            activity.loadImage(activity.iconView, activity.appInfo.iconUrl, null, true, false);
        }

        activity.appSize = activity.appInfo.size;
        activity.sizeView.setText(activity.extraData.size);
        activity.summaryView.setText(activity.appInfo.summary);
        
        // The update time is parsed as a date-time and shown as a date only. A string in another
        // form throws ParseException, and the date view keeps its current text.
        String dateString = activity.extraData.updateTime;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
                SimpleDateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd"); 
                activity.dateView.setText(writeFormat.format(readFormat.parse(dateString)));
            } catch(ParseException ex) {
                // the date stays empty
            }
        }

        // With 3 URLs, views 0 to 2 load and become visible while 3 and 4 keep their state; with 7
        // URLs only the first 5 are used.
        int numImages = 0;
        if (activity.extraData.thumbnailUrls != null) {
            numImages = activity.extraData.thumbnailUrls.size();
        }
        for (int i = 0; i < activity.maxThumbnails; i++) {
            if (i < numImages) {
                ImageView thumbnail = activity.thumbnailViews[i];
                if (thumbnail != null) {
                    activity.loadImage(thumbnail, activity.extraData.thumbnailUrls.get(i),
                        null, false, true);
                    thumbnail.setVisibility(View.VISIBLE);
                }
            }
        }
        activity.detailsTitleView.setVisibility(View.VISIBLE);
        activity.descriptionView.setText(activity.extraData.description);
        
        // The button state is set last, after operator may have been changed above.
        activity.updateButtonState();
    }

    /**
     * resType 0 expects an object under data, and resType 1 takes the first element of an array
     * under data. Any other resType, an empty array or any exception gives null, which loadDetails
     * reports as REQ_TIMES.
     */
    private JSONObject getDetailObject(JSONObject mJson){
        JSONObject obj = null;
        if(null != mJson){
            
            try {
                if(appInfo.resType==0){
                    obj = mJson.getJSONObject("data");
                }else if(appInfo.resType==1){
                    JSONArray data = mJson.getJSONArray("data");
                    if(null != data && data.length()>0){
                        obj = data.getJSONObject(0);
                    }
                }
            } catch (Exception e) {}
        }
        return obj;
    }
    
    /**
     * 解析详情 数据。
     */
    private int parseDetailData(JSONObject mJson) {
        // Returns SUCCESS only when every read succeeds. Any exception, such as a missing key, is
        // caught and JSON_ERROR is returned. extraData is assigned only at the end of each branch,
        // so a failed parse leaves it as it was.
        AppExtraData data = null;
        int result = LoadResult.JSON_ERROR;
        if (null != mJson) {
            try {
                // getDetailObject returns null for other resType values, so through loadDetails
                // only 0 and 1 reach this point.
                if(appInfo.resType == 0){
                    if (null != mJson) {
                        data = new AppExtraData();
                        // baseUrl is put in front of every image path read below.
                        String baseUrl = mJson.getString("batterUrl");
                        data.updateTime = mJson.getString("lastUpdateTime");
                        int size = mJson.getInt("size");
                        DecimalFormat sizeFormat = new DecimalFormat("##0.00");
                        // Converts bytes to megabytes with two decimals: 5242880 gives 5.00M and
                        // 1536000 gives 1.46M.
                        data.size = sizeFormat.format(size / 1024.0F / 1024.0F) + "M";
                        // Html.fromHtml turns the markup into plain text for the description view.
                        data.description = Html.fromHtml(mJson.getString("description")).toString();
                        String imageEntries = mJson.getString("middelImgUrls");
                        if (!TextUtils.isEmpty(imageEntries)) {
                            // entries are "large,thumbnail" pairs separated by ';'
                            String[] entries = imageEntries.split(";");
                            // imageCount counts every entry, empty ones included.
                            data.imageCount = entries.length;
                            if (entries.length > 0) {
                                ArrayList thumbnails = new ArrayList(entries.length);
                                ArrayList images = new ArrayList(entries.length);
                                // Each entry adds exactly one item to both lists, so index i of
                                // images and thumbnails always refers to the same entry. With a
                                // network baseUrl B, the value a.png,b.png;c.png gives images
                                // [Ba.png, Bc.png] and thumbnails [Bb.png, empty].
                                for (int i = 0; i < entries.length; i++) {
                                    if (!TextUtils.isEmpty(entries[i])) {
                                        String[] parts = entries[i].split(",");
                                        if (parts.length == 2) {
                                            // A part is kept only when baseUrl is an http or https
                                            // URL; otherwise an empty string holds its slot.
                                            if (!TextUtils.isEmpty(parts[0]) && URLUtil.isNetworkUrl(baseUrl)) {
                                                images.add(baseUrl + parts[0]);
                                            } else {
                                                images.add("");
                                            }
                                            if (!TextUtils.isEmpty(parts[1]) && URLUtil.isNetworkUrl(baseUrl)) {
                                                thumbnails.add(baseUrl + parts[1]);
                                            } else {
                                                thumbnails.add("");
                                            }
                                        } else if (parts.length == 1) {
                                            if (!TextUtils.isEmpty(parts[0]) && URLUtil.isNetworkUrl(baseUrl)) {
                                                images.add(baseUrl + parts[0]);
                                            } else {
                                                images.add("");
                                            }
                                            thumbnails.add("");
                                        } else {
                                            thumbnails.add("");
                                            images.add("");
                                        }
                                    } else {
                                        thumbnails.add("");
                                        images.add("");
                                    }
                                }
                                data.imageUrls = images;
                                data.thumbnailUrls = thumbnails;
                            }
                        }
                    }
                    extraData = data;
                }else if(appInfo.resType == 1){
                    if (null != mJson) {
                        data = new AppExtraData();
                        // The short keys hold ready values: imageCount comes from sc, and size is
                        // already a display string, unlike resType 0.
                        data.imageCount = mJson.getInt("sc");
                        data.updateTime = mJson.getString("ud");
                        data.size = mJson.getString("s");
                        data.description = mJson.getString("di");
                        JSONArray thumbnailArray = mJson.getJSONArray("it");
                        // Empty or absent arrays leave the URL lists null, which fillDetails and
                        // showLargeImages treat as zero images.
                        if (null != thumbnailArray && thumbnailArray.length() > 0) {
                            data.thumbnailUrls = JsonListParser.parse(thumbnailArray);
                        }
                        JSONArray imageArray = mJson.getJSONArray("im");
                        if (null != imageArray && imageArray.length() > 0) {
                            data.imageUrls = JsonListParser.parse(imageArray);
                        }
                    }
                    extraData = data;
                }
                // Reached only when no read above has thrown.
                result = LoadResult.SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * load detail data on line.
     */
    public static void loadDetails(AppDetailActivity activity) {
        // Does nothing when no app is set.
        if (activity.appInfo == null) {
            return;
        }

        String sessionId = SessionIdProvider.getSessionId();

        // request returns the JSON directly, so this method waits for the response. The last
        // argument is rec_app_ followed by the app id, for example rec_app_42 for id 42.
        JSONObject mJson = new JsonRequestTask(activity).request(activity,RecommendManager.getAppDetailsUrl(activity.appInfo), 
                sessionId, String.format("rec_app_%d", activity.appInfo.id));
        mJson = activity.getDetailObject(mJson);
        if (null == mJson) {
            // A missing response or one of the wrong shape is reported as REQ_TIMES, not
            // JSON_ERROR.
            activity.resultHandler.sendEmptyMessage(LoadResult.REQ_TIMES);
            return;
        }
        // The parse result goes to resultHandler, not straight to the views.
        int result = activity.parseDetailData(mJson);
        activity.resultHandler.sendEmptyMessage(result);
    }
    
    private void setFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();   
        // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
        // past the screen decorations.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;   
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void clearFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();   
        // Clears the same two flags that setFullScreen sets.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Builds the pager only on the first call for an app; later calls show it again. Pages are capped at
     * maxThumbnails, and each page shows its thumbnail's drawable until the large image loads.
     */
    private void showLargeImages() {
        if(null == largeImagePager){
            largeImagePager = (ViewPager) findViewById(ResourceUtil.getViewId(this, "kmob_app_detail_img_large"));
            findViewById(ResourceUtil.getViewId(this, "kmob_app_picture")).setVisibility(View.VISIBLE);
            
            if (null == detailImageViews) {
                detailImageViews = new ArrayList();
            }

            // The page count is the smaller of the imageUrls size and 5: 3 URLs make 3 pages and 8
            // make 5.
            int numImages = extraData.imageUrls == null ? 0 : extraData.imageUrls.size();
            for (int i = 0; i < numImages && i<maxThumbnails; i++) {
            	RecyclingImageView thumbView = thumbnailViews[i];
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(this);
                
                Drawable defaultDrawable = null;
                // Each page shows its thumbnail's drawable until the large image arrives; a
                // missing thumbnail gives a null default.
                if(null != thumbView)
                	defaultDrawable = thumbView.getDrawable();
                loadImage(imageView, extraData.imageUrls.get(i), defaultDrawable, false, false);
                
                detailImageViews.add(imageView);
            }
            // The adapter is built once per page list. onNewIntent nulls both, so the next call
            // builds new ones.
            if(imagePagerAdapter == null){
                imagePagerAdapter = new ImagePagerAdapter(detailImageViews);
                largeImagePager.setAdapter(imagePagerAdapter);
            }
        }
        // Runs on every call: shows the picture area and the pager and hides the detail layout.
        findViewById(ResourceUtil.getViewId(this, "kmob_app_picture")).setVisibility(View.VISIBLE);
        largeImagePager.setVisibility(View.VISIBLE);
        findViewById(ResourceUtil.getViewId(this, "kmob_app_detail")).setVisibility(View.GONE);
        this.isLargeImageShown = true;
    }
    
    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click.
        if (v.getId() == ResourceUtil.getViewId(this, "kmob_title_back")) {
            startShowAppActivity(fromType);
            this.finish();
		} else if (v.getId() == ResourceUtil.getViewId(this, "kmob_app_img_0")) {
            // Each thumbnail opens the pager at its own index. Fullscreen is set before the pager
            // is shown.
            setFullScreen();
            showLargeImages();
            largeImagePager.setCurrentItem(0);
		} else if (v.getId() == ResourceUtil.getViewId(this, "kmob_app_img_1")) {
            setFullScreen();
            showLargeImages();
            largeImagePager.setCurrentItem(1);
		} else if (v.getId() == ResourceUtil.getViewId(this, "kmob_app_img_2")) {
            setFullScreen();
            showLargeImages();
            largeImagePager.setCurrentItem(2);
		} else if (v.getId() == ResourceUtil.getViewId(this, "kmob_app_img_3")) {
            setFullScreen();
            showLargeImages();
            largeImagePager.setCurrentItem(3);
		} else if (v.getId() == ResourceUtil.getViewId(this, "kmob_app_img_4")) {
            setFullScreen();
            showLargeImages();
            largeImagePager.setCurrentItem(4);
		} else if (v.getId() == ResourceUtil.getViewId(this, "kmob_btn_recommend_download")) {
			// fromType TYPE_GAME gives DETAIL_LIST_TYPE, 115 gives SEARCH_LIST_TYPE, TYPE_THEME
			// gives EXTERNAL_LIST_TYPE and 113 gives INTERNAL_LIST_TYPE. Any other value keeps
			// DOWNLOAD_LIST.
			int listType = DOWNLOAD_LIST ;
				if(ShowAppActivity.TYPE_GAME == fromType){
					listType = DETAIL_LIST_TYPE;
				}else if(115 == fromType){
					listType = SEARCH_LIST_TYPE;
				}else if(ShowAppActivity.TYPE_THEME == fromType){
					listType = EXTERNAL_LIST_TYPE;
				}else if(113 == fromType){
					listType = INTERNAL_LIST_TYPE;
				}
            downloadController.download(
                    appInfo,
                    downloadViewHolder,
                    listType);
		} else if (v.getId() == ResourceUtil.getViewId(this, "kmob_app_detail_loading_layout")) {
            // A tap on the loading layout shows the spinner and loading text again and starts a
            // new loader.
            findViewById(ResourceUtil.getViewId(this,
                    "kmob_app_detail_loading_progressbar")).setVisibility(
                    View.VISIBLE);
            progressText.setText(ResourceUtil.getStringId(this,
                    "kmob_loading_app"));
            new DetailLoader(this, (byte) 0).start() ;
        } else {
            // Other clicks, including taps on the large-image pages, which use this listener,
            // close the viewer and restore the detail layout.
            clearFullScreen();
            this.isLargeImageShown = false;
            if (largeImagePager!=null) {
                largeImagePager.setVisibility(View.GONE);
            }
            findViewById(ResourceUtil.getViewId(this, "kmob_app_detail")).setVisibility(View.VISIBLE);
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the pager shows, Back closes only the viewer; otherwise it returns to the list
			// and finishes.
			if (this.isLargeImageShown) {
				clearFullScreen();
				largeImagePager.setVisibility(View.GONE);
				findViewById(ResourceUtil.getViewId(this, "kmob_app_detail")).setVisibility(
						View.VISIBLE);
				this.isLargeImageShown = false;
			} else {
				startShowAppActivity(fromType);
				this.finish();
			}
			// The Back key is always consumed here, so the default back handling never runs.
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void startShowAppActivity(int fromType){
		// For fromType 113 no activity is started, so the caller's finish is the only step.
		if(113!=fromType){
			Intent intent = new Intent(this,ShowAppActivity.class);
			intent.putExtra("type", fromType);
			startActivity(intent);
		}
	}
}
