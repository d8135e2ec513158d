/*
 * Keeps one shared instance that holds the application context, the configured IDs, an image cache
 * and a named thread pool, and builds the feed URLs from string templates. getInstance creates the
 * instance. It also hands the thread pool to the image cache as its executor and registers the
 * app-change receiver. showRecommendApps opens ShowAppActivity only after isAuthored finds both
 * IDs, either from init or from manifest meta-data. exitKingMob undoes the registration and
 * cancels every posted notification. getNewApiUrl and readMetaData dereference the static
 * mContext, which only the constructor sets, so getInstance must run before them.
 */
package com.drarivik.kingmob.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.drarivik.kingmob.ShowAppActivity;
import com.drarivik.kingmob.bean.AppInfo;
import com.drarivik.kingmob.receiver.AppChangedReceiver;

import java.util.Iterator;

import unnamed.AppNotifier;
import unnamed.NamedThreadPool;
import unnamed.ThreadPoolConfig;
import unnamed.AdSdkSession;
import unnamed.DeviceInfo;
import unnamed.ImageCache;
import unnamed.UserIdFetchTask;
import unnamed.DeviceIdUtil;
import unnamed.NotificationRegistry;

/**
 * 
 * 应用推荐功能控制类。
 * 
 * 1 构造该类的单实例<br>
 * 
 * 2 在主工程中调{@link #showRecommendApps}开启应用推荐功能<br>
 * 
 * 3 在主工程中调{@link #exitKingMob}关闭该功能<br>
 * 
 */
public class RecommendManager {
    private static RecommendManager sInstance = null;
    public static final int CODE_NO_ERROR = 0;
    public static final int DELAY_AFTER_SETTING_NET = 1000 * 15;
    public static final int FLAG_NEW = 0x02;
    public static final int FLAG_NONE = 0x00;
    public static final int FLAG_REC = 0x01;
    public static final int MSG_UPDATE_NEW_NUMS = 1;
    public static final String NAME_SIMPLE_APP_INFO_PREF = "simple_app_info";
    public static final String NEW_FLAG_PRE_NAME = "recommend_new_flag";
    public static final String PRE_KEY_HEAD_NEW_FLAG = "new_flag_";
    public static final String PRE_KEY_TIME_STAMP = "time_stamp";
    // 屏保地址json
    public static final String SCREENSAVER_URL = "http://feeds.example/data/daily_boutique.json";
    public static final String SIMPLE_APP_INFO_ID_SUFFIX = "-id";
    public static final String SIMPLE_APP_INFO_SIGN_SUFFIX = "-sign";
    public static final String TAG = "RecommendManager";
    // 应用详情访问地址
    public static final String URL_APP_DETAILS = "http://market.example/app/api/cdn/get-app.json?id=%d";
    // 联合产品详情访问地址
    public static final String URL_APP_UNINO_DETAILS = "data/unionapp-%d-%d.json";
    public static final String URL_BT_LIST = "/data/bt-%d.json";
    public static final String URL_EIGHT_APPS = "/data/gd.json";
    // 游戏列表的访问地址
    public static final String URL_GAME_LIST = "/data/rank-t2-p%d.json";
    // 排行榜列表的访问地址
    public static final String URL_RANK_LIST = "/data/hot-d7-p%d.json";
    // 根地址
    public static final String URL_ROOT = "http://feeds.example/";
    // 主题详情访问地址
    public static final String URL_THEME = "/data/album-%d.json";
    // 主题列表的访问地址
    public static final String URL_THEME_LIST = "/data/recommend.json";
    /**
     * Static and set only in the constructor, so it stays null until the first getInstance call.
     */
    public static Context mContext;
    public static final String sDateUrl = "http://feeds.example//data/bt-%d.json";
    /**
     * Empty defaults make isAuthored fall back to reading manifest meta-data on first use.
     */
    public static String sAppId = "";
    public static String sBId = "";
    public static String sChannel = "";
    public static String NEW_API_TEMPLATE = URL_ROOT + "/NewDataApi/bt-%d.json?did=%s&uuid=%s&os_ver=%s&net_type=%s";
    public final ImageCache mImageCache;
    private AppChangedReceiver mAppChangedReceiver;
    public final NamedThreadPool mThreadPool;

    /**
     * The class lock makes creation happen once; later calls ignore their context argument and
     * return the existing instance without registering the receiver again.
     */
    public static final synchronized RecommendManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecommendManager(context);
            // The image cache runs its work on the manager's own pool instead of a separate
            // executor.
            sInstance.mImageCache.executor = sInstance.mThreadPool;
            sInstance.mAppChangedReceiver.register(context);
        }
        return sInstance;
    }

    public void showRecommendApps(Context context) {
        if (!isAuthored()) {
            return;
        }
        context.startActivity(new Intent(context, ShowAppActivity.class));
    }

    /**
     * The receiver field is nulled so a second call skips unregistering.
     */
    public void exitKingMob(Context context) {
        if (mAppChangedReceiver != null) {
            mAppChangedReceiver.unregister(context);
            mAppChangedReceiver = null;
        }
        NotificationRegistry.getInstance(context);
        // Every id stored in the registry's notificationIds map is cancelled before clearAll
        // empties the registry.
        Iterator<Integer> idIterator = NotificationRegistry.notificationIds.values().iterator();
        while (idIterator.hasNext())
            AppNotifier.cancel(context, idIterator.next().intValue());
        NotificationRegistry.getInstance(context).clearAll();
    }

    /** 获取开发者设定的ID信息 */
    private static String[] readMetaData() {
        // On a missing package or no meta-data the array comes back with all three entries null.
        // A missing KMOB_APP_ID reads as 0, which becomes the string "0" and counts as configured.
        String[] result = new String[3];
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return result;
            }
            result[0] = applicationInfo.metaData.getString("KMOB_ID");
            result[1] = String.valueOf(applicationInfo.metaData.getInt("KMOB_APP_ID"));
            result[2] = applicationInfo.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /** 手动设置ID信息，作用同readMetaData */
    public void init(String KMOB_ID, String KMOB_APP_ID, String CHANNEL) {
        // Values set here survive isAuthored only while both sBId and sAppId are non-empty;
        // otherwise all three, channel included, are overwritten from meta-data.
        sBId = KMOB_ID;
        sAppId = KMOB_APP_ID;
        sChannel = CHANNEL;

    }

    /** 判断是否配置Id */
    public boolean isAuthored() {
        // Example: sBId "abc" with sAppId "" triggers a meta-data read that replaces all three
        // values, even the non-empty one.
        if (TextUtils.isEmpty(sBId) || TextUtils.isEmpty(sAppId)) {
            String[] data = readMetaData();
            sBId = data[0];
            sAppId = data[1];
            sChannel = data[2];
        }

        // A null from missing meta-data also counts as empty, so the result is false.
        if (TextUtils.isEmpty(sBId) || TextUtils.isEmpty(sAppId)) {
            return false;
        } else {
            return true;
        }
    }

    /** 获取新列表接口URL */
    public static String getNewApiUrl(int sort) {
        AdSdkSession session = new AdSdkSession(mContext, DeviceIdUtil.getDeviceId(mContext), "adsdk");
        // 依次从缓存、系统设置、本地存储读取用户ID，都没有时异步获取
        if (session.context != null && TextUtils.isEmpty(AdSdkSession.userId)
                && TextUtils.isEmpty(AdSdkSession.userId = Settings.System.getString(session.context.getContentResolver(), "King_Msg_User_Id"))
                && TextUtils.isEmpty(AdSdkSession.userId = AdSdkSession.loadUserId())) {
            // The fetch runs asynchronously, so the URL below is formatted without waiting for it,
            // using whatever userId holds now.
            new UserIdFetchTask(session).start();
        }
        // Placeholders fill in order: sort into bt-%d, the user id as did, the device id as uuid,
        // the OS release, then the network type.
        return String.format(NEW_API_TEMPLATE, sort, AdSdkSession.userId, DeviceIdUtil.getDeviceId(mContext), Build.VERSION.RELEASE,
                DeviceInfo.getNetType(mContext));
    }

    /** 获取免费app详情接口URL */
    public static final String getAppDetailsUrl(final AppInfo info) {
        String urlDetails = null;
        // resType 0 selects the plain details URL, 1 the union URL with a fixed first number 1,
        // and any other value returns null. Example: resType 1, appId 42 gives URL_ROOT followed
        // by "data/unionapp-1-42.json".
        if (info.resType == 0) {
            urlDetails = String.format(URL_APP_DETAILS, info.appId);
        } else if (info.resType == 1) {
            urlDetails = String.format(URL_ROOT + URL_APP_UNINO_DETAILS, 1, info.appId);
        }
        return urlDetails;
    }

    /** 获取主题详情接口URL */
    public static final String getThemeUrl(int themeId) {
        // Example: themeId 7 yields URL_ROOT followed by "/data/album-7.json".
        return String.format(URL_ROOT + URL_THEME, themeId);
    }

    private RecommendManager(Context context) {
        // The static field takes the application context rather than the caller's context, while
        // the image cache receives the caller's context.
        mContext = context.getApplicationContext();
        mImageCache = new ImageCache(context);
        mAppChangedReceiver = new AppChangedReceiver();
        mThreadPool = new NamedThreadPool("rec_mgr", new ThreadPoolConfig());
    }
}
