package unnamed;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Prepares the native start screen's window: full screen, kept on while the device is read.
 */
public class NativeBridge {

    public static void init(Activity activity) {
        Window window = activity.getWindow();
        // Keep-screen-on holds only while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
