/*
 * Posts and clears the recommend module's download notifications, keyed by the caller's id, so a
 * progress notice and a done notice with the same id replace each other. Each notice goes through
 * builder, which on Android 8 and later registers the low-importance kmob_download channel before
 * building; the channel name is a string resource looked up by name.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The recommend module's download notifications.
 */
public class AppNotifier {

    private static final String CHANNEL = "kmob_download";

    /** A download under way, at percent. */
    public static void showProgress(Context context, int id, String title, int percent) {
        // The maximum is fixed at 100, so percent is read directly: 40 shows "40%" and a bar 40 of
        // 100 full. setOngoing keeps the user from swiping it away while it runs.
        NotificationCompat.Builder builder = builder(context, title)
                .setContentText(percent + "%").setProgress(100, percent, false).setOngoing(true);
        manager(context).notify(id, builder.build());
    }

    /** A finished download; a tap installs it. */
    public static void showDone(Context context, int id, String title, String text, Intent install) {
        // The id doubles as request code, so each download keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT puts the new install Intent's extras into one reused for the same
        // id.
        PendingIntent tap = PendingIntent.getActivity(context, id, install,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = builder(context, title).setContentText(text)
                .setContentIntent(tap).setAutoCancel(true);
        manager(context).notify(id, builder.build());
    }

    public static void cancel(Context context, int id) {
        manager(context).cancel(id);
    }

    private static NotificationCompat.Builder builder(Context context, String title) {
        // Creating a channel whose id already exists does not make a second one, so this runs on
        // every update and also covers the first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(
                    new NotificationChannel(CHANNEL, context.getString(ResourceUtil.getStringId(context,
                            "kmob_download_channel")), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
