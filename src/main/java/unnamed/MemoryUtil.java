package unnamed;

import android.content.Context;

/**
 * The phone's storage size in KB (DeviceInfo buckets it into the usual capacities).
 */
public class MemoryUtil {

    public static long getTotalMemory(Context context) {
        // The value is passed on exactly as StorageUtils gives it.
        return StorageUtils.getInternalTotalSpace(context);
    }
}
