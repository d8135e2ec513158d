package unnamed;

import com.drarivik.kingmob.bean.AppInfo;

/**
 * Acts on the download button of an app and shows the app's state on it.
 */
public interface DownloadHandler {

    /** Acts on a tap: download, install, or nothing, by the app's operator. */
    void download(AppInfo app, DownloadViewHolder holder, int listType);

    /** Shows the app's operator on the button and bar. */
    void showState(AppInfo app, DownloadViewHolder holder);
}
