/*
 * A caller passes a PushConfig through start. Each start command gets its own worker thread, which
 * streams the URL into a cache file and redraws the notification whenever the whole-number percent
 * changes. On success the thread opens the installer for that file. The start id is also the
 * notification id, so parallel downloads keep separate notifications. The thread calls
 * stopSelf(startId) when it ends, whether or not the download worked, and a missing config or URL
 * stops that start at once.
 */
package com.cyvidex.cqlzahm.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppLogger;
import unnamed.PushConfig;

/**
 * Downloads an app's APK in the background with its progress in a notification (laid out as the
 * PushConfig says), then hands the file to the system's installer.
 */
public class DownloadService extends Service {
    private static final String EXTRA_CONFIG = "push_config";
    private static final String CHANNEL = "download";

    public static void start(Context context, PushConfig config) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_CONFIG, config);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent and a missing extra are treated alike.
        final PushConfig config = intent == null ? null : (PushConfig) intent.getSerializableExtra(EXTRA_CONFIG);
        if (config == null || config.url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The download blocks on the network, so it runs off the main thread that delivers
        // onStartCommand.
        new Thread() {
            @Override
            public void run() {
                File apk = download(config, startId);
                if (apk != null) {
                    install(apk);
                }
                // stopSelf(startId) stops the service only if this is the most recent start, so a
                // later download keeps it running.
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private File download(PushConfig config, int id) {
        // The file is named after the URL's last path segment; for example, .../files/game.apk
        // gives game.apk. A URL with no path falls back to app.apk.
        String name = Uri.parse(config.url).getLastPathSegment();
        // Uses the external cache when there is one, else the internal cache. The installer reads
        // the file through the FileProvider URI built in install.
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "download");
        dir.mkdirs();
        File apk = new File(dir, name == null || name.isEmpty() ? "app.apk" : name);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(config.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // This is -1 when the server sends no length, and the percent then stays 0 until the
            // final 100.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = -1;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                // For example, 3 MB done of 12 MB gives 25. done*100 is a long, so large files do
                // not overflow it.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Only a change in the whole percent redraws, so a correct length gives at most
                // one update per percent rather than one per 8 KB buffer.
                if (percent != shown) {
                    shown = percent;
                    notify(config, id, percent);
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            // Forces the finished state even when the length was unknown, and percent 100 also
            // makes the notification no longer ongoing.
            notify(config, id, 100);
            return apk;
        } catch (Exception e) {
            AppLogger.logError("download " + config.url + ": " + e);
            // Removes the partial file and its notification, and the null return tells the thread
            // to skip install.
            apk.delete();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
            return null;
        }
    }

    private void notify(PushConfig config, int id, int percent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A literal title takes precedence over the titleId string resource.
        String title = config.title != null ? config.title : getString(config.titleId);
        RemoteViews views = new RemoteViews(getPackageName(), config.layoutId);
        views.setImageViewResource(config.iconViewId, config.iconId);
        views.setProgressBar(config.progressBarId, 100, percent, false);
        views.setTextViewText(config.progressTextId, title + " " + percent + "%");
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed, so this can run on every
            // update.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        manager.notify(id, builder.setSmallIcon(config.iconId).setContent(views).setOngoing(percent < 100).build());
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a provider declared as the package name plus ".fileprovider".
        // The installer gets a content URI rather than a file path.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service, and READ_URI lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound.
        return null;
    }
}
