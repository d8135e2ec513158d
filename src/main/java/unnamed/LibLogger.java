/*
 * Routes library log messages to Android's Log under the tag "LibAPI". Every message is dropped
 * unless setDebugEnabled(true) has been called.
 */
package unnamed;

import android.util.Log;

public class LibLogger {
	
	private static boolean debugEnabled = false;
	
	public static void setDebugEnabled(boolean flag) {
		debugEnabled = flag;
	}
	
	private static void logLevel(int level, Object msg) {
		if (!debugEnabled) return;
		// Levels 0 to 4 map to info, debug, error, warn and verbose; any other value logs nothing.
		switch (level) {
		case 0: Log.i("LibAPI", msg.toString()); break;
		case 1: Log.d("LibAPI", msg.toString()); break;
		case 2: Log.e("LibAPI", msg.toString()); break;
		case 3: Log.w("LibAPI", msg.toString()); break;
		case 4: Log.v("LibAPI", msg.toString()); break;
		}
	}
	
	public static void info(Object msg) {
		logLevel(0, msg);
	}
	
	public static void error(Object msg) {
		logLevel(2, msg);
	}
}
