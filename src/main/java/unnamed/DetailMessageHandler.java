/*
 * Animates the download button while the app's download is connecting, as a message loop that
 * keeps itself going. Each message 1 shows one frame and posts the next message with arg1 raised
 * by one. The loop ends on its own once the app leaves that state or the screen is gone.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.drarivik.kingmob.bean.AppInfo;
import com.drarivik.kingmob.recommend.AppDetailActivity;

import java.lang.ref.WeakReference;

/**
 * Message 1 plays the "connecting" frames on the download button (arg1 is the frame) while the
 * app's download is still connecting.
 */
public class DetailMessageHandler extends Handler {

    /**
     * Held weakly so that a delayed message still in the queue does not keep a closed screen in
     * memory.
     */
    private final WeakReference<AppDetailActivity> activity;

    public DetailMessageHandler(AppDetailActivity activity) {
        this.activity = new WeakReference<AppDetailActivity>(activity);
    }

    public void handleMessage(Message msg) {
        AppDetailActivity screen = activity.get();
        if (msg.what != 1 || screen == null) {
            return;
        }
        AppInfo app = AppDetailActivity.getAppInfo(screen);
        // Stopping needs no removal of messages: outside this state no next message is posted, so
        // the loop ends after this one.
        if (app != null && app.operator == 141 && app.selected) {
            int[] frames = AppDetailActivity.getConnectTextIds(screen);
            // The modulo wraps the counter onto the frames, e.g. with three frames, arg1 4 shows
            // frames[1].
            AppDetailActivity.getDownloadButton(screen).setText(frames[msg.arg1 % frames.length]);
            Handler handler = AppDetailActivity.getUiHandler(screen);
            // The next frame's delay comes from the screen.
            handler.sendMessageDelayed(handler.obtainMessage(1, msg.arg1 + 1, 0),
                    AppDetailActivity.getDelayMillis(screen));
        }
    }
}
