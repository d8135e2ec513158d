package unnamed;

import android.graphics.drawable.BitmapDrawable;

/**
 * Told on the main thread when ImageCache has loaded the image of a URL.
 */
public interface ImageLoadCallback {
    void onImageLoaded(String url, BitmapDrawable drawable);
}
