package unnamed;

import android.app.Activity;

/**
 * Whether an activity can still be drawn on.
 */
public class ActivityUtil {

    public static boolean isAlive(Activity activity) {
        // Returns false for null. isDestroyed needs API 17.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
