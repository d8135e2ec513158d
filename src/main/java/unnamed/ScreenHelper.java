package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Gives a check screen the whole display: no status bar, no navigation bar.
 */
public class ScreenHelper {

    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode: a swipe shows the bars for a moment, then they hide again without
        // the layout resizing.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
