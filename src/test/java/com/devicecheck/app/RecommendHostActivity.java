package com.devicecheck.app;

import android.app.Activity;
import android.os.Bundle;
import com.drarivik.kingmob.recommend.RecommendManager;

/**
 * The shortest host of the app-recommend module, which no screen of the app opens: it opens the module through
 * its public call. ./start.sh com.devicecheck.app.RecommendHostActivity (see README).
 */
public class RecommendHostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module starts its own screen from this activity, and the application context goes to
        // the singleton.
        RecommendManager.getInstance(getApplicationContext()).showRecommendApps(this);
    }
}
