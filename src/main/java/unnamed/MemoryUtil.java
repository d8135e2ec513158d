package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The phone's memory.
 */
public class MemoryUtil {

    /** Total memory in KB. */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem / 1024;
    }
}
