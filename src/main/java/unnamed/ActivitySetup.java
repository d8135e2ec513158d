package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window setup of the native probe screen: full screen, kept on while it runs.
 */
public class ActivitySetup {
    public static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
