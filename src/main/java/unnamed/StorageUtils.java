/*
 * Reports total storage size, either for a given path or for the first non-removable volume found
 * through StorageManager by reflection. getInternalTotalSpace finds that path and passes it to
 * getTotalSpace. It returns 0 when no such volume is found.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class StorageUtils {

  // total storage size; on older releases the data directory is measured in KB
  public static long getTotalSpace(String path) {
    long result;

    // Above API 17 the size comes from StorageUtil.getTotalSize. Otherwise the path argument is
    // ignored and the data directory is measured instead.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
      result = StorageUtil.getTotalSize(path);
    } else {
      StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
      long blockSize = stat.getBlockSize();
      long totalBlocks = stat.getBlockCount();
      long totalSize = (totalBlocks * blockSize);
      // Shifting by 10 divides by 1024: 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes,
      // or 4,000,000.
      result = (int) (totalSize >> 10);
    }

    return result;
  }

  // total size of the primary (non-removable) storage volume
  public static long getInternalTotalSpace(Context context) {
    String path = findPrimaryStoragePath(context);
    if (path == null) {
      return 0;
    }
    return getTotalSpace(path);
  }

  // path of the first non-removable volume, looked up by reflection
  private static String findPrimaryStoragePath(Context context) {
    StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    try {
      Class<?> storageVolume = Class.forName("android.os.storage.StorageVolume");
      Method getVolumeList = storage.getClass().getMethod("getVolumeList");
      Method getPath = storageVolume.getMethod("getPath");
      Method isRemovable = storageVolume.getMethod("isRemovable");

      // Any reflection failure, or a null removable flag, lands in the empty catch and returns
      // null.
      Object volumesList = getVolumeList.invoke(storage);

      int length = Array.getLength(volumesList);

      for (int idx = 0; idx < length; idx++) {
        Object volume = Array.get(volumesList, idx);
        String path = (String) getPath.invoke(volume);
        boolean removable = (Boolean) isRemovable.invoke(volume);
        if (!removable) {
          return path;
        }
      }

    } catch (Exception e) {
    }

    return null;
  }
}
