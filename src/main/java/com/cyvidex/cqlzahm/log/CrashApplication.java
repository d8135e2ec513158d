package com.cyvidex.cqlzahm.log;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.cyvidex.cqlzahm.R;

/**
 * Keeps the application context in a static field and initializes the ad SDK once when the process
 * starts.
 */
public class CrashApplication extends MultiDexApplication {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        initAdSdk();
    }

    
    /**
     * The custom controller lets the SDK use location, phone state, external writes and Wi-Fi
     * state. supportMultiProcess is false, so the SDK is set up for this process only.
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
