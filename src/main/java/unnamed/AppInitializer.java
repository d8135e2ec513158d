package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Runs first in the launcher: the guide pages report their own page starts and ends to the
 * analytics SDK, so its automatic per-activity tracking is turned off.
 */
public class AppInitializer {
    public static void init(Context context) {
        // Runs before the guide pages start, so only their own page reports are counted.
        MobclickAgent.openActivityDurationTrack(false);
    }
}
