/*
 * Asks the user, in a dialog, whether to get the newer version at url, and on yes starts
 * DownloadService with a PushConfig giving the URL and the resources for its progress
 * notification.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvidex.cqlzahm.download.DownloadService;
import com.devicecheck.app.R;

/**
 * Offers the newer version at url and downloads it through DownloadService when the user agrees.
 */
public class AppUpdater {
    private final Context context;
    private final String url;

    public AppUpdater(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void showUpdateDialog(Activity activity, boolean force, boolean wifiOnly, boolean silent) {
        // Built on the activity rather than the stored context, since an AlertDialog needs an
        // activity window; the later button has no listener, so it only dismisses.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    private void download() {
        PushConfig config = new PushConfig();
        config.url = url;
        config.titleId = R.string.update_downloading;
        config.iconId = R.drawable.notify_icon;
        // These ids tell the service which views of the download_notification layout to fill:
        // icon, progress bar and progress text.
        config.iconViewId = R.id.notify_icon;
        config.layoutId = R.layout.download_notification;
        config.progressBarId = R.id.notify_progress;
        config.progressTextId = R.id.notify_text;
        // Started with the constructor's context, not the dialog's activity.
        DownloadService.start(context, config);
    }
}
