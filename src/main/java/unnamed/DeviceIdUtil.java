/*
 * Reads the id from the system settings on every call, with no caching or fallback of its own.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id: its ANDROID_ID.
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
