package unnamed;

import android.os.Handler;
import android.os.Message;

import com.drarivik.kingmob.recommend.AppDetailActivity;

import java.lang.ref.WeakReference;

/**
 * Shows the result of a detail load (message what = its code; 190 is success) on the main thread.
 */
public class DetailResultHandler extends Handler {

    private static final int SUCCESS = 190;
    private final WeakReference<AppDetailActivity> activity;

    public DetailResultHandler(AppDetailActivity activity) {
        this.activity = new WeakReference<AppDetailActivity>(activity);
    }

    public void handleMessage(Message msg) {
        AppDetailActivity screen = activity.get();
        // Results that arrive after the screen was collected or while it is finishing are dropped.
        if (screen == null || screen.isFinishing()) {
            return;
        }
        if (msg.what == SUCCESS) {
            // Details are filled only on success and before the result is shown. Every code
            // reaches updateLoadResult.
            AppDetailActivity.fillDetails(screen);
        }
        AppDetailActivity.updateLoadResult(screen, msg.what);
    }
}
