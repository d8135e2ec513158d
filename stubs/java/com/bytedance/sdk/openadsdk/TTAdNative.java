package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the bytedance ad SDK (not served by any registry). There is no ad server here, so a splash
 * ad request ends, on the main thread, with onError: the app goes on as it does when no ad comes.
 */
public class TTAdNative {
    public static final int ERROR_NO_AD = 20001;

    /**
     * Ignores timeoutMillis, which the real SDK answers with onTimeout when it runs out.
     */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeoutMillis) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, "no ad");
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
