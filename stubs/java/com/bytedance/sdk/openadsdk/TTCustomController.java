package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the bytedance ad SDK (not served by any registry): what the app lets the SDK use.
 */
public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }
}
