package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.drarivik.kingmob.recommend.AppDetailActivity;

import java.lang.ref.WeakReference;

/**
 * Puts a loaded image into the detail screen's view that asked for its URL; a thumbnail (tagged
 * with the screen's empty bytes) is first sized to the image.
 */
public class ImageLoadListener implements ImageLoadCallback {

    private final WeakReference<AppDetailActivity> activity;

    public ImageLoadListener(AppDetailActivity activity) {
        this.activity = new WeakReference<AppDetailActivity>(activity);
    }

    public void onImageLoaded(String url, BitmapDrawable drawable) {
        AppDetailActivity screen = activity.get();
        if (screen == null) {
            return;
        }
        // Only a view the screen registered under this URL is updated, and other URLs are ignored.
        ImageView view = (ImageView) AppDetailActivity.getImageViewMap(screen).get(url);
        if (view == null) {
            return;
        }
        // This compares identity: the tag must be the very array the screen holds, not an equal
        // one.
        if (view.getTag() == AppDetailActivity.getEmptyBytes(screen)) {
            AppDetailActivity.resizeImageView(drawable, view);
        }
        view.setImageDrawable(drawable);
    }
}
