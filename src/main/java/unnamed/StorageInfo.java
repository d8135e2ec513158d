package unnamed;

import android.os.Environment;

/**
 * The phone's own storage: the size of its data partition.
 */
public class StorageInfo {
    /** Total size of the data partition in bytes (StorageUtils measures in KB). */
    public static long getTotalStorage() {
        // The 1024L keeps the product a long: 2,000,000 KB gives 2,048,000,000 bytes.
        return StorageUtils.getTotalSpace(Environment.getDataDirectory().getAbsolutePath()) * 1024L;
    }
}
