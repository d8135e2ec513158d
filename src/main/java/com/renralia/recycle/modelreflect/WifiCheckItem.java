/*
 * Checks Wi-Fi in one of two ways. If NetworkTypes reports type 4 and isWifiConnected sees an SSID
 * and a non-zero IP, the check passes at once. Otherwise check enables Wi-Fi if it was off,
 * registers mWifiReceiver for scan-result broadcasts, starts a scan and waits on mCondition for up
 * to WIFI_SEARCH_TIMEOUT seconds until the receiver signals it. A non-empty list of scan results
 * passes and an empty one fails. The result is cached under "wifi", saved and sent to the finished
 * listener, and Wi-Fi is switched back off when this check turned it on.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.Logger;
import unnamed.NetworkTypes;
import unnamed.ApiClient;

public class WifiCheckItem extends CheckItem {

    private static final int WIFI_SEARCH_TIMEOUT = 10;

    /**
     * Shared by check and mWifiReceiver: the receiver signals mCondition from the broadcast
     * callback to end the wait in check early.
     */
    private Lock mLock = new ReentrantLock();
    private Condition mCondition = mLock.newCondition();

    WifiManager wifiManager;

    private boolean mIsWifiScanCompleted = false;
    /**
     * Records whether Wi-Fi was already enabled, so the end of check restores the off state only
     * when check itself changed it.
     */
    private boolean wifiStateInitValue = false;

    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                mLock.lock();
                mIsWifiScanCompleted = true;
                mCondition.signalAll();
            } finally {
                mLock.unlock();
            }
        }
    };

    public WifiCheckItem () {
        super();
    }

    public WifiCheckItem(String name, String value, int percent) {
        super(name, value, percent);
    }

    @Override
    public CheckResult check(Context context) {
        CheckResult checkResult = new CheckResult();

        //有wifi连接
        if (NetworkTypes.getNetworkType(context) ==  4 && isWifiConnected(context)) {
            checkResult.setCheckResult(context.getString(R.string.available));
            checkResult.setStatus(STATUS_TRUE);
            ApiClient.getInstance().putCache("wifi", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_WIFI, R.string.wifi, CheckResultTableModel.STATUS_RESULT_SUCCESS);
            notifyCheckedFinshedListener(checkResult);
        } else {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            //test WIFI function
            if(wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                wifiStateInitValue = false;
                wifiManager.setWifiEnabled(true);
            } else {
                wifiStateInitValue = true;
            }

            context.registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifiManager.startScan();
            try {
                mLock.lock();
                mIsWifiScanCompleted = false;
                // await releases mLock while waiting. It returns on the receiver's signal or after
                // 10 seconds, and in either case the scan results are read next.
                mCondition.await(WIFI_SEARCH_TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }finally {
                mLock.unlock();
            }
            // Unregistering inside try keeps an exception here from skipping the result step.
            try {
                context.unregisterReceiver(mWifiReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Scan results are read even if the wait timed out, so results the system already
            // holds can still pass the check.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults.isEmpty()) {
                checkResult.setStatus(STATUS_FALSE);
                checkResult.setCheckResult(context.getString(R.string.exception));
                ApiClient.getInstance().putCache("wifi", "no");
                saveTestResultToDb(context, CheckResultTableModel.CODE_WIFI, R.string.wifi, CheckResultTableModel.STATUS_RESULT_FAIL);
            } else {
                checkResult.setCheckResult(context.getString(R.string.available));
                checkResult.setStatus(STATUS_TRUE);
                ApiClient.getInstance().putCache("wifi", "ok");
                saveTestResultToDb(context, CheckResultTableModel.CODE_WIFI, R.string.wifi, CheckResultTableModel.STATUS_RESULT_SUCCESS);
            }
            notifyCheckedFinshedListener(checkResult);
            if(wifiStateInitValue == false) {
                wifiManager.setWifiEnabled(false);
            }
        }
        return checkResult;
    }

    /**
     * Counts as connected only when the SSID string is non-empty and the IP is non-zero; any
     * exception, such as one from a null service or null connection info, yields false.
     */
    public boolean isWifiConnected(Context context) {

        try {
            WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi_service.getConnectionInfo();
            String SSID =  wifiInfo.getSSID();
            Logger.info("SSID : "+SSID);
            int ipAddress = wifiInfo.getIpAddress();
            Logger.info("IP int: "+ipAddress);
            Logger.info("IP str: "+intToIp(ipAddress));

            if (SSID.length()> 0) {
                if (ipAddress != 0) {
                    //有WIFI连接
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        return false;
    }

    private String intToIp(int ipAddress) {
        // Builds the dotted form from the lowest byte upward; >> binds tighter than &. For
        // example, 0x0101A8C0 gives 192.168.1.1.
        return (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "."+ (0xFF & ipAddress >> 16) + "."+ (0xFF & ipAddress >> 24);
    }
}
