/*
 * Sets up the process-wide pieces when the application is created. It keeps static references to
 * itself, initialises xutils and the ad SDK, and registers ActivityTracker. ActivityTracker adds
 * each activity when it is created and removes it when it is destroyed, so the list holds the
 * screens still alive. exit finishes every activity in that list.
 */
package com.cyvidex.cqlzahm.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.cyvidex.cqlzahm.R;

import java.util.ArrayList;
import java.util.List;

public class CrashApplication extends MultiDexApplication {

    private static Context appContext;
    private static CrashApplication instance;
    /**
     * Only ActivityTracker's created and destroyed callbacks change this list, and those callbacks
     * run on the main thread.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // xutils' requests (RequestFallback, the verify post among them) need it set up here.
        org.xutils.x.Ext.init(this);
        initAdSdk();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static CrashApplication getInstance() {
        return instance;
    }

    /** Leaves the app: closes every screen it has open. */
    public void exit(Context context) {
        // finish() leads later to onActivityDestroyed, which removes entries from activities.
        // Looping over a copy keeps those removals from disturbing the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /** Keeps the list of open screens for exit. */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    
    /**
     * Initialises the ad SDK with a TTAdConfig built from the app-name string resource and fixed
     * options. The custom controller answers every capability query with true.
     */
    private void initAdSdk() {
        String appName = getString(R.string.app_name);
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(false) 
                .appName(appName)
                .titleBarTheme(0) 
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false) 
                .debug(false) 
                .directDownloadNetworkType(4) 
                .supportMultiProcess(false) 
                .customController(new TTCustomController() {
                    // Each of these four overrides returns true, which tells the SDK it may use
                    // location, phone state, external writes and Wi-Fi state.
                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return true;
                    }
                })
                .build());
    }
}
