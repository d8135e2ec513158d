package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages on screen; callable from any thread, since presenters report from their workers.
 */
public class ToastUtil {

    public static void show(Context context, int messageId) {
        show(context, context.getString(messageId));
    }

    public static void show(final Context context, final String message) {
        // Posting to the main looper lets worker threads call this; the toast appears only after
        // this method has returned, even on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
