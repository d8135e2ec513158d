/*
 * Stores the device model id under the "device_model_id" key through PrefsHelper and reads it
 * back, returning an empty string when none is saved.
 */
package unnamed;

import android.content.Context;

public class DeviceModelStore {

    public static final String TAG = DeviceModelStore.class.getSimpleName();

    private static volatile DeviceModelStore instance = null;

    public static void saveDeviceModelId(Context context, String deviceModelId) {
        PrefsHelper.getInstance(context).putString("device_model_id", deviceModelId);
    }

    public static String getDeviceModelId(Context context) {
        return PrefsHelper.getInstance(context).getString("device_model_id", "");
    }
}
