package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The phone's total memory (RAM).
 */
public class MemoryInfo {
    /** Total RAM in bytes. */
    public static long getTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills info in place. totalMem is total memory, not free memory.
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
