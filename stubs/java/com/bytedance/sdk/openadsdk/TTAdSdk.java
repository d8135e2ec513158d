package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the bytedance ad SDK (not served by any registry): takes its settings and keeps none (no ad server here); hands out its manager.
 */
public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    /**
     * Drops the config and sets nothing up, unlike the real init.
     */
    public static void init(Context context, TTAdConfig adConfig) {
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
