/*
 * Returns a filesystem's total size in KiB: block count times block size, shifted right by 10.
 * Example: 1000 blocks of 4096 bytes give 4000.
 */
package unnamed;

import android.os.Build;
import android.os.StatFs;

public class StorageUtil {

    public static long getTotalSize(String path) {
        long totalSize = 0L;

        // The long-returning StatFs methods need API 18, so older devices get 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            StatFs stat = new StatFs(path);
            long totalBytes = stat.getBlockCountLong() * stat.getBlockSizeLong();
            totalSize = totalBytes >> 10;
        }

        return totalSize;
    }

}
