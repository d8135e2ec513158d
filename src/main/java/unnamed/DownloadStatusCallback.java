package unnamed;

import com.drarivik.kingmob.bean.AppInfo;

/**
 * Told when an app's download or install state changes; it may be told on any thread.
 */
public interface DownloadStatusCallback {
    void onStatusChanged(AppInfo app);
}
