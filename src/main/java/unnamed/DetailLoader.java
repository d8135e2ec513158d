package unnamed;

import com.drarivik.kingmob.recommend.AppDetailActivity;

/**
 * Loads the detail screen's app details off the main thread.
 */
public class DetailLoader extends Thread {

    private final AppDetailActivity activity;

    /**
     * The byte argument is not used, and constructing the thread does not start it.
     */
    public DetailLoader(AppDetailActivity activity, byte unused) {
        super("kmob-detail");
        this.activity = activity;
    }

    public void run() {
        AppDetailActivity.loadDetails(activity);
    }
}
