package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the bytedance ad SDK (not served by any registry): a loaded splash ad. The stand-in
 * never loads one, so this only carries the types the app names.
 */
public interface TTSplashAd {
    void setSplashInteractionListener(AdInteractionListener listener);

    View getSplashView();

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
