package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvidex.cqlzahm.download.DownloadService;
import com.devicecheck.app.R;

/**
 * Offers the newer version at url and downloads it through DownloadService. A forced update cannot
 * be put off; wifiOnly keeps the download to Wi-Fi; silent downloads without asking.
 */
public class AppUpdater {
    private final Context context;
    private final String url;

    public AppUpdater(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void showUpdateDialog(Activity activity, boolean force, final boolean wifiOnly, boolean silent) {
        if (silent) {
            download(wifiOnly);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setCancelable(!force)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(wifiOnly);
                    }
                });
        if (!force) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        builder.show();
    }

    private void download(boolean wifiOnly) {
        if (wifiOnly && !NetworkUtil.isWifi(context)) {
            Toast.makeText(context, R.string.update_wifi_only, Toast.LENGTH_SHORT).show();
            return;
        }
        PushConfig config = new PushConfig();
        config.url = url;
        config.priority = R.string.update_downloading;
        config.maxCount = R.drawable.notify_icon;
        config.maxSize = R.id.notify_icon;
        config.minCount = R.layout.download_notification;
        config.limit = R.id.notify_progress;
        config.minSize = R.id.notify_text;
        DownloadService.start(context, config);
    }
}
