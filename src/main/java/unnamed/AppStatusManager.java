package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drarivik.kingmob.bean.AppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows each recommended app's state, by package name: downloading (with its percent), downloaded,
 * installed or installed in an older version; the listeners hear of every change.
 */
public class AppStatusManager {

    /**
     * Built on the application context, so the singleton holds no activity.
     */
    private static AppStatusManager instance;
    private final Context context;
    private final Map<String, AppInfo> apps = new HashMap<String, AppInfo>();
    /** percent of each download under way; -1 while still connecting */
    private final Map<String, Integer> downloads = new HashMap<String, Integer>();
    /**
     * Copy-on-write, so notification needs no lock and a listener may unregister itself while
     * being called.
     */
    private final List<DownloadStatusCallback> listeners = new CopyOnWriteArrayList<DownloadStatusCallback>();

    private AppStatusManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppStatusManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatusManager(context);
        }
        return instance;
    }

    public void registerListener(DownloadStatusCallback listener) {
        listeners.add(listener);
    }

    public void unregisterListener(DownloadStatusCallback listener) {
        listeners.remove(listener);
    }

    public synchronized void addApp(AppInfo app) {
        // Apps without a package name are never stored, so package events cannot find them.
        if (!TextUtils.isEmpty(app.packageName)) {
            apps.put(app.packageName, app);
        }
    }

    /** Sets the app's operator, flags and selected from its download and the installed packages. */
    public synchronized void updateStatus(AppInfo app) {
        Integer percent = app.packageName == null ? null : downloads.get(app.packageName);
        // A tracked download wins over the installed state. For example, percent -1 gives operator
        // 141, selected true and flags 0, while percent 37 gives selected false and flags 37.
        if (percent != null) {
            app.operator = 141;
            app.selected = percent < 0;
            app.flags = Math.max(percent, 0);
            return;
        }
        app.selected = false;
        PackageInfo installed = null;
        // getPackageInfo throws for a package that is not installed or has a null name. Either way
        // installed stays null.
        try {
            installed = context.getPackageManager().getPackageInfo(app.packageName, 0);
        } catch (Exception e) {
            // not installed
        }
        // Order matters: an installed copy at least as new as app.versionCode wins over a
        // downloaded APK, and a downloaded APK wins over an older installed copy.
        if (installed != null && installed.versionCode >= app.versionCode) {
            app.operator = 143;
        } else if (getApkFile(app).isFile()) {
            app.operator = 142;
        } else if (installed != null) {
            app.operator = 144;
        } else {
            app.operator = 140;
        }
    }

    /** Where the app's downloaded APK is kept. */
    public File getApkFile(AppInfo app) {
        // One file per package, for example kmob_apk/com.example.app.apk under the files
        // directory. A second download of the same package uses the same path.
        return new File(new File(context.getFilesDir(), "kmob_apk"), app.packageName + ".apk");
    }

    /** The app's download is connecting (percent -1) or at percent. */
    public void onDownloadProgress(AppInfo app, int percent) {
        // Only the map change holds the lock. Listeners are called after it is released.
        synchronized (this) {
            downloads.put(app.packageName, percent);
        }
        notifyListeners(app);
    }

    /** The app's download ended: its APK is in place or it failed. */
    public void onDownloadEnded(AppInfo app) {
        synchronized (this) {
            downloads.remove(app.packageName);
        }
        notifyListeners(app);
    }

    /** The app is installed: its notification and its APK are no longer needed. */
    public void onPackageAdded(String packageName) {
        // The notification is cancelled even for an app this manager never stored.
        Integer id = NotificationRegistry.notificationIds.get(packageName);
        if (id != null) {
            AppNotifier.cancel(context, id);
        }
        AppInfo app;
        synchronized (this) {
            app = apps.get(packageName);
        }
        if (app != null) {
            // The APK path comes from the stored entry, so an untracked package's file is left
            // alone.
            getApkFile(app).delete();
        }
        onPackageChanged(packageName);
    }

    public void onPackageRemoved(String packageName) {
        onPackageChanged(packageName);
    }

    private void onPackageChanged(String packageName) {
        AppInfo app;
        synchronized (this) {
            app = apps.get(packageName);
        }
        if (app != null) {
            notifyListeners(app);
        }
    }

    private void notifyListeners(AppInfo app) {
        for (DownloadStatusCallback listener : listeners) {
            listener.onStatusChanged(app);
        }
    }
}
