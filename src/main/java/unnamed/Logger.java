/*
 * Static logging switch. The flag starts false, so debug, info and error drop every message until
 * setEnabled(true); after that they write under the tag "recycle_debug".
 */
package unnamed;

import android.util.Log;

public class Logger {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String msg) {
        if (!enabled) {
            return;
        }

        Log.d("recycle_debug", msg);
    }

    public static void info(String msg) {
        if (!enabled) {
            return;
        }

        Log.i("recycle_debug", msg);
    }

    public static void error(String msg) {
        if (!enabled) {
            return;
        }

        Log.e("recycle_debug", msg);
    }
}
