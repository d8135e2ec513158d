package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.drarivik.kingmob.bean.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The detail screen's download button: a tap on download or update fetches the APK into the app's
 * files (AppStatusManager hears its progress), a tap on install hands the APK to the package
 * installer. connectTextIds are the three frames of "connecting"; backgroundIds are the button's
 * backgrounds for download, connecting, install, installed and update; message 1 on uiHandler
 * plays the connecting frames.
 */
public class DownloadController implements DownloadHandler {

    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final int CONNECT_FRAME_MILLIS = 500;
    private final Context context;
    private final DetailSettings settings;
    private final int[] connectTextIds;
    private final int[] backgroundIds;
    private final Handler uiHandler;

    public DownloadController(Activity activity, DetailSettings settings, int[] connectTextIds,
            int[] backgroundIds, Handler uiHandler) {
        this.context = activity.getApplicationContext();
        this.settings = settings;
        this.connectTextIds = connectTextIds;
        this.backgroundIds = backgroundIds;
        this.uiHandler = uiHandler;
    }

    public void download(final AppInfo app, DownloadViewHolder holder, int listType) {
        if (app.operator == 140 || app.operator == 144) {
            Logger.debug("download " + app.packageName + " from list " + listType);
            final AppStatusManager status = AppStatusManager.getInstance(context);
            status.onDownloadProgress(app, -1);
            new Thread("kmob-download-" + app.packageName) {
                public void run() {
                    fetch(app, status);
                }
            }.start();
        } else if (app.operator == 142) {
            context.startActivity(installIntent(app));
        }
    }

    public void showState(AppInfo app, DownloadViewHolder holder) {
        holder.button.setEnabled(app.operator != 143);
        holder.progressBar.setVisibility(View.GONE);
        if (app.operator == 140) {
            show(holder, backgroundIds[0], "kmob_btn_download_text");
        } else if (app.operator == 144) {
            show(holder, backgroundIds[4], "kmob_btn_update_text");
        } else if (app.operator == 142) {
            show(holder, backgroundIds[2], "kmob_btn_install_text");
        } else if (app.operator == 143) {
            show(holder, backgroundIds[3], "kmob_btn_installed_text");
        } else if (app.operator == 141 && app.selected) {
            holder.button.setBackgroundResource(backgroundIds[1]);
            if (!uiHandler.hasMessages(1)) {
                holder.button.setText(connectTextIds[0]);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1, 1, 0), CONNECT_FRAME_MILLIS);
            }
        } else if (app.operator == 141) {
            holder.button.setBackgroundResource(0);
            holder.button.setText(context.getString(ResourceUtil.getStringId(context,
                    "kmob_download_process_tip"), app.flags));
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(app.flags);
        }
    }

    private void show(DownloadViewHolder holder, int backgroundId, String text) {
        holder.button.setBackgroundResource(backgroundId);
        holder.button.setText(ResourceUtil.getStringId(context, text));
    }

    private void fetch(AppInfo app, AppStatusManager status) {
        File apk = status.getApkFile(app);
        File part = new File(apk.getPath() + ".part");
        int id = NotificationRegistry.getInstance(context).idFor(app.packageName);
        boolean done = false;
        try {
            part.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(app.downloadUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                long total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                long read = 0;
                int shown = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        status.onDownloadProgress(app, percent);
                        if (settings.enabled) {
                            AppNotifier.showProgress(context, id, app.name, percent);
                        }
                    }
                }
                out.close();
                in.close();
            } finally {
                conn.disconnect();
            }
            done = part.renameTo(apk);
        } catch (Exception e) {
            Logger.error("download " + app.downloadUrl + ": " + e);
        }
        part.delete();
        if (settings.enabled) {
            if (done) {
                AppNotifier.showDone(context, id, app.name, context.getString(
                        ResourceUtil.getStringId(context, "kmob_btn_install_text")), installIntent(app));
            } else {
                AppNotifier.cancel(context, id);
            }
        }
        status.onDownloadEnded(app);
    }

    private Intent installIntent(AppInfo app) {
        File apk = AppStatusManager.getInstance(context).getApkFile(app);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".kmob.files", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
