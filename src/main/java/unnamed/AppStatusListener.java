/*
 * Relays state changes from the download layer to an AppDetailActivity, holding the screen only
 * weakly so a closed screen can be collected. Each change is posted to the screen's UI handler;
 * only if the screen still shows the same package does it recompute that app's status and redraw
 * the download button.
 */
package unnamed;

import com.drarivik.kingmob.bean.AppInfo;
import com.drarivik.kingmob.recommend.AppDetailActivity;

import java.lang.ref.WeakReference;

/**
 * Brings the detail screen's button up to date when the shown app's state changes.
 */
public class AppStatusListener implements DownloadStatusCallback {

    private final WeakReference<AppDetailActivity> activity;

    public AppStatusListener(AppDetailActivity activity) {
        this.activity = new WeakReference<AppDetailActivity>(activity);
    }

    public void onStatusChanged(final AppInfo app) {
        // Null once the screen has been collected; the change is then ignored.
        final AppDetailActivity screen = activity.get();
        if (screen == null) {
            return;
        }
        AppDetailActivity.getUiHandler(screen).post(new Runnable() {
            public void run() {
                AppInfo shown = AppDetailActivity.getAppInfo(screen);
                DownloadHandler controller = AppDetailActivity.getDownloadController(screen);
                // Checked inside the posted Runnable, since the shown app or controller may change
                // between post and run; a change for another package is dropped.
                if (shown == null || controller == null || shown.packageName == null
                        || !shown.packageName.equals(app.packageName)) {
                    return;
                }
                // Recomputes the shown instance, not the reported one, before showState draws it.
                AppDetailActivity.getAppStatusManager(screen).updateStatus(shown);
                controller.showState(shown, AppDetailActivity.getDownloadViewHolder(screen));
            }
        });
    }
}
