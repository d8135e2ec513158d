package unnamed;

import android.util.Log;

/**
 * The verify app's log, by tag; messages without a tag go under "obmedor".
 */
public class AppLogger {
    private static final String TAG = "obmedor";

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null", since Log rejects a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
