/*
 * Drives the app-recommend module's screens under Robolectric against the hosts StandInServer
 * serves: the tab lists, the themes list, the app detail page with its images, its download button
 * states, install and exit. Activities are built and set up directly; extras such as "from",
 * "type", "appinfo" and "theme_id" carry the user's path between them. Because lists and details
 * load off the main thread, waitFor keeps draining the main looper until the view shows the
 * expected state or 15 seconds pass. setUp clears static singletons and caches so each test starts
 * as a fresh process, and tearDown puts back the proxy port that one test changes.
 */
package com.drarivik.kingmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivik.kingmob.bean.AppInfo;
import com.drarivik.kingmob.receiver.AppChangedReceiver;
import com.drarivik.kingmob.recommend.AppDetailActivity;
import com.drarivik.kingmob.recommend.RecommendManager;
import com.drarivik.kingmob.recommend.RecommendThemesActivity;

import java.io.File;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import unnamed.AppStatusManager;
import unnamed.NotificationRegistry;

/** The app-recommend module's jobs, against the stand-in market and feeds hosts. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    /**
     * The sandbox's application, used for resources, the package manager, notifications and
     * receivers.
     */
    private Application app;
    /**
     * The server's port, kept so the failed-load test's change to http.proxyPort can be undone
     * after every test.
     */
    private String proxyPort;

    @Before
    public void setUp() throws Exception {
        proxyPort = String.valueOf(StandInServer.start().port());
        app = RuntimeEnvironment.getApplication();
        // the module's singletons outlive a test in the shared sandbox; each test is a fresh process
        for (Class<?> c : new Class<?>[] {RecommendManager.class, AppStatusManager.class, NotificationRegistry.class}) {
            for (String name : new String[] {"sInstance", "instance"}) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(null, null);
                } catch (NoSuchFieldException e) {
                    // the other name
                }
            }
        }
        // The registry's static notification ids survive the instance reset above, so they are
        // cleared on their own.
        NotificationRegistry.notificationIds.clear();
        // so is the file provider's cache of roots, which holds the previous test's files dir
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Undoes any change to the plain-HTTP proxy port so the next test reaches the server
        // again.
        System.setProperty("http.proxyPort", proxyPort);
    }

    @Test
    public void showRecommendAppsOpensTabsFilledFromTheFeedsHost() {
        // A bare Activity is enough as the host: showRecommendApps only starts ShowAppActivity
        // from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendManager.getInstance(host.getApplicationContext()).showRecommendApps(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowAppActivity.class.getName(), started.getComponent().getClassName());

        ShowAppActivity show = Robolectric.buildActivity(ShowAppActivity.class, started).setup().get();
        ViewPager pager = show.findViewById(id("kmob_pager"));
        ListView rank = list(pager, 0);
        // The three tabs fill from the network on other threads; the test waits for at least 10
        // top apps, 4 games and 2 themes.
        waitFor(() -> rank.getCount() >= 10 && list(pager, 1).getCount() == 4 && list(pager, 2).getCount() == 2);
        ViewGroupTexts tabs = new ViewGroupTexts(show.findViewById(id("kmob_pager_title")));
        assertEquals("Top|Games|Themes", tabs.joined);
        assertEquals("Notes Plus", ((AppInfo) rank.getItemAtPosition(0)).name);
        assertEquals("Block Drop", ((AppInfo) list(pager, 1).getItemAtPosition(0)).name);

        // Position 1 of the top list is the weather app; its detail is opened with "from_list" and
        // type 110, and the parcel keeps resType 1.
        rank.performItemClick(null, 1, 1);
        Intent detail = shadowOf(show).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("from_list", detail.getStringExtra("from"));
        assertEquals(110, detail.getIntExtra("type", 0));
        AppInfo weather = detail.getParcelableExtra("appinfo");
        assertEquals("com.example.weathernow", weather.packageName);
        assertEquals(1, weather.resType);
    }

    @Test
    public void themeTabOpensTheThemesAppsByItsIdAndATapOpensTheDetail() {
        // Built with no intent; the themes tab is page 2.
        ShowAppActivity show = Robolectric.buildActivity(ShowAppActivity.class).setup().get();
        ListView themes = list(show.findViewById(id("kmob_pager")), 2);
        waitFor(() -> themes.getCount() == 2);
        themes.performItemClick(null, 0, 0);
        Intent started = shadowOf(show).getNextStartedActivity();
        // The theme id travels as a string extra, not an int.
        assertEquals("3", started.getStringExtra("theme_id"));

        RecommendThemesActivity theme = Robolectric.buildActivity(RecommendThemesActivity.class, started).setup().get();
        assertEquals("Office tools", this.<TextView>view(theme, "kmob_title_name").getText().toString());
        ListView apps = view(theme, "kmob_list");
        waitFor(() -> apps.getCount() == 4);
        assertEquals("Sheet Pad", ((AppInfo) apps.getItemAtPosition(2)).name);
        // A detail opened from a theme list carries type 113; position 2 is the app with id 1004.
        apps.performItemClick(null, 2, 2);
        Intent detail = shadowOf(theme).getNextStartedActivity();
        assertEquals(113, detail.getIntExtra("type", 0));
        assertEquals(1004, detail.<AppInfo>getParcelableExtra("appinfo").appId);
    }

    @Test
    public void detailShowsBothFormatsAndAThumbnailOpensTheLargeImages() {
        // Notes Plus has resType 0 and the weather app resType 1; the two detail formats print
        // size differently ("1.50M" and "2.1M"). Three screenshots show slots 0 to 2 and hide slot
        // 3.
        AppDetailActivity market = openDetail(notesPlus()).get();
        waitLoaded(market);
        assertEquals("1.50M", text(market, "kmob_recomm_app_size"));
        assertEquals("2026-10-02", text(market, "kmob_recomm_app_date"));
        assertTrue(text(market, "kmob_app_detail_description").contains("Sync them between your phones."));
        assertEquals(View.VISIBLE, view(market, "kmob_app_img_2").getVisibility());
        assertEquals(View.GONE, view(market, "kmob_app_img_3").getVisibility());
        // the icon and the thumbnails come from the image host; a thumbnail keeps its height and takes the image's shape
        waitFor(() -> this.<ImageView>view(market, "kmob_recomm_app_icon").getDrawable() != null
                && view(market, "kmob_app_img_0").getLayoutParams().width == 96);

        // Tapping thumbnail 1 opens the large pager at that same index; the back key then closes
        // the large view and keeps the activity open.
        view(market, "kmob_app_img_1").performClick();
        ViewPager large = view(market, "kmob_app_detail_img_large");
        assertEquals(View.VISIBLE, view(market, "kmob_app_picture").getVisibility());
        assertEquals(3, large.getAdapter().getCount());
        assertEquals(1, large.getCurrentItem());
        market.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, view(market, "kmob_app_detail").getVisibility());
        assertFalse(market.isFinishing());

        AppInfo weather = app(2002, 1, "Weather Now", "com.example.weathernow", 40);
        AppDetailActivity union = openDetail(weather).get();
        waitLoaded(union);
        assertEquals("2.1M", text(union, "kmob_recomm_app_size"));
        assertEquals("2026-11-15", text(union, "kmob_recomm_app_date"));
        assertEquals("Hourly and ten-day forecasts, rain alerts and air quality.", text(union, "kmob_app_detail_description"));
        // The weather app has two screenshots, so slot 1 is shown and slot 2 hidden.
        assertEquals(View.VISIBLE, view(union, "kmob_app_img_1").getVisibility());
        assertEquals(View.GONE, view(union, "kmob_app_img_2").getVisibility());
    }

    @Test
    public void aNewIntentForAnotherAppShowsThatAppsLargeImages() {
        ActivityController<AppDetailActivity> controller = openDetail(notesPlus());
        AppDetailActivity detail = controller.get();
        waitLoaded(detail);
        // The large pager is opened for Notes Plus first so that a stale adapter would show, with
        // 3 pages instead of the weather app's 2.
        view(detail, "kmob_app_img_0").performClick();
        assertEquals(3, this.<ViewPager>view(detail, "kmob_app_detail_img_large").getAdapter().getCount());
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // The same activity gets a new intent; the size text changing to "2.1M" marks that the new
        // app has loaded.
        controller.newIntent(detailIntent(app(2002, 1, "Weather Now", "com.example.weathernow", 40)));
        waitForText(detail, "kmob_recomm_app_size", "2.1M");
        view(detail, "kmob_app_img_0").performClick();
        assertEquals(2, this.<ViewPager>view(detail, "kmob_app_detail_img_large").getAdapter().getCount());
    }

    @Test
    public void aHostWithoutMetaDataIsNotAuthored() {
        // With both ids emptied and no meta-data in the host's package, isAuthored has nothing to
        // read and returns false.
        RecommendManager.sBId = "";
        RecommendManager.sAppId = "";
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertFalse(RecommendManager.getInstance(app).isAuthored());
    }

    @Test
    public void failedDetailLoadSaysSoAndATapRetries() throws Exception {
        // Port 0 asks for a free port; the socket is closed when the try block ends, so
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        AppDetailActivity detail = openDetail(notesPlus()).get();
        waitForText(detail, "kmob_app_detail_progressbar_text", "Network error. Check the network and tap to retry");
        assertEquals(View.GONE, view(detail, "kmob_app_detail_loading_progressbar").getVisibility());
        assertEquals(View.GONE, view(detail, "kmob_btn_recommend_layout").getVisibility());

        // With the real port restored, tapping the loading layout retries the load, which then
        // succeeds.
        System.setProperty("http.proxyPort", proxyPort);
        view(detail, "kmob_app_detail_loading_layout").performClick();
        waitLoaded(detail);
        assertEquals("1.50M", text(detail, "kmob_recomm_app_size"));
        assertEquals(View.VISIBLE, view(detail, "kmob_btn_recommend_layout").getVisibility());
    }

    @Test
    public void buttonShowsEachAppStatus() throws Exception {
        AppInfo notes = notesPlus();
        ActivityController<AppDetailActivity> controller = openDetail(notes);
        AppDetailActivity detail = controller.get();
        waitLoaded(detail);
        TextView button = view(detail, "kmob_btn_recommend_download");
        ProgressBar bar = view(detail, "kmob_progress_bar");
        assertEquals("Download", button.getText().toString());
        assertTrue(button.isEnabled());

        AppStatusManager status = AppStatusManager.getInstance(app);
        // Progress -1 means connecting; the dots grow on a 500 ms timer, so idleFor(500) moves
        // "Connecting." to "Connecting..".
        status.onDownloadProgress(notes, -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connecting.", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("Connecting..", button.getText().toString());

        status.onDownloadProgress(notes, 40);
        // Pausing and resuming refreshes the button from the status manager, which now reports
        // 40%.
        controller.pause().resume();
        assertEquals("40%", button.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        status.onDownloadEnded(notes);

        // An installed versionCode of 11 is below the listed 12, so the button offers Update.
        install("com.example.notesplus", 11);
        controller.pause().resume();
        assertEquals("Update", button.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());

        // An existing APK file wins over the older installed version: the button says Install.
        File apk = status.getApkFile(notes);
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        controller.pause().resume();
        assertEquals("Install", button.getText().toString());

        // Installed versionCode equal to the listed 12 gives Installed with the button disabled.
        install("com.example.notesplus", 12);
        controller.pause().resume();
        assertEquals("Installed", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void downloadThenInstallShowsInstalledWhenThePackageIsAdded() throws Exception {
        AppDetailActivity detail = openDetail(notesPlus()).get();
        waitLoaded(detail);
        // The tap downloads the APK from the market host; the button turns to Install once the
        // file is complete, and one notification is shown.
        view(detail, "kmob_btn_recommend_download").performClick();
        waitForText(detail, "kmob_btn_recommend_download", "Install");
        File apk = new File(app.getFilesDir(), "kmob_apk/com.example.notesplus.apk");
        // 1572864 bytes is 1.5 × 1048576, the size the detail shows as "1.50M".
        assertEquals(1572864, apk.length());
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());

        // With the APK present the same button starts the package installer with a content URI
        // instead of downloading again.
        view(detail, "kmob_btn_recommend_download").performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());

        // the package installer does its part and the system says so
        install("com.example.notesplus", 12);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notesplus")));
        waitForText(detail, "kmob_btn_recommend_download", "Installed");
        assertFalse(view(detail, "kmob_btn_recommend_download").isEnabled());
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(apk.exists());
    }

    @Test
    public void exitKingMobUnregistersTheReceiverAndCancelsNotifications() {
        AppDetailActivity detail = openDetail(notesPlus()).get();
        waitLoaded(detail);
        view(detail, "kmob_btn_recommend_download").performClick();
        waitForText(detail, "kmob_btn_recommend_download", "Install");
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(receiverRegistered());

        // Exiting must undo what the download set up: the notification and the package-change
        // receiver.
        RecommendManager.getInstance(app).exitKingMob(app);
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(receiverRegistered());
    }

    @Test
    public void backFromDetailReturnsToItsTabButAThemesDetailJustCloses() {
        // Back from a detail opened from a list starts ShowAppActivity and finishes; type 111 then
        // opens that activity on tab 1.
        AppDetailActivity fromRank = openDetail(notesPlus()).get();
        view(fromRank, "kmob_title_back").performClick();
        Intent back = shadowOf(fromRank).getNextStartedActivity();
        assertEquals(ShowAppActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(fromRank.isFinishing());
        ShowAppActivity show = Robolectric.buildActivity(ShowAppActivity.class,
                new Intent(app, ShowAppActivity.class).putExtra("type", 111)).setup().get();
        assertEquals(1, this.<ViewPager>view(show, "kmob_pager").getCurrentItem());

        // Type 113, a detail opened from a theme, only finishes and starts nothing.
        Intent intent = detailIntent(notesPlus()).putExtra("type", 113);
        AppDetailActivity fromTheme = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        view(fromTheme, "kmob_title_back").performClick();
        assertEquals(null, shadowOf(fromTheme).getNextStartedActivity());
        assertTrue(fromTheme.isFinishing());
    }

    /**
     * Scans the shadow application's registered receivers for an AppChangedReceiver.
     */
    private boolean receiverRegistered() {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof AppChangedReceiver) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds or replaces the package in the shadow package manager with the given version.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The market-format app (resType 0) used by most tests, listed at version 12.
     */
    private static AppInfo notesPlus() {
        return app(1001, 0, "Notes Plus", "com.example.notesplus", 12);
    }

    /** An app as the lists give it. */
    private static AppInfo app(int appId, int resType, String name, String packageName, int versionCode) {
        // The list id is the last three digits of appId: 1001 gives 1, 2002 gives 2.
        AppInfo info = new AppInfo();
        info.id = appId % 1000;
        info.appId = appId;
        info.resType = resType;
        info.name = name;
        info.packageName = packageName;
        info.versionCode = versionCode;
        // The icon host depends on the format, while downloads always come from the market host.
        String host = resType == 0 ? "http://market.example" : "http://feeds.example";
        info.iconUrl = host + "/img/icon-" + appId + ".png";
        info.downloadUrl = "http://market.example/apk/" + packageName + ".apk";
        return info;
    }

    /**
     * Opens the detail as a tap in the top list does: "from_list" and type 110.
     */
    private Intent detailIntent(AppInfo info) {
        return new Intent(app, AppDetailActivity.class).putExtra("from", "from_list").putExtra("appinfo", info)
                .putExtra("type", 110);
    }

    private ActivityController<AppDetailActivity> openDetail(AppInfo info) {
        return Robolectric.buildActivity(AppDetailActivity.class, detailIntent(info)).setup();
    }

    /**
     * Takes the list from the pager's child at that index, so it relies on the pager keeping one
     * child per page in page order.
     */
    private ListView list(ViewPager pager, int page) {
        return (ListView) pager.getChildAt(page).findViewById(id("kmob_list"));
    }

    /**
     * Looks ids up by name in the app's resources; an unknown name gives 0.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, String name) {
        return (T) activity.findViewById(id(name));
    }

    private String text(Activity activity, String name) {
        return this.<TextView>view(activity, name).getText().toString();
    }

    private void waitForText(Activity activity, String name, String expected) {
        waitFor(() -> expected.equals(text(activity, name)));
    }

    private void waitLoaded(Activity activity) {
        waitFor(() -> view(activity, "kmob_app_detail_loading_layout").getVisibility() == View.GONE);
    }

    /**
     * Checks the condition, fails once 15 seconds are gone, otherwise runs the main looper's
     * pending work and sleeps 20 ms so background loads can post their results; an interrupt is
     * restored, not lost.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts of a view group's children, joined with |. */
    private static final class ViewGroupTexts {
        final String joined;

        /**
         * Every child is cast to TextView, so a tab strip with any other child view would throw.
         */
        ViewGroupTexts(android.view.ViewGroup group) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                b.append(i > 0 ? "|" : "").append(((TextView) group.getChildAt(i)).getText());
            }
            joined = b.toString();
        }
    }
}
