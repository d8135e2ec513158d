package unnamed;

import android.util.Log;

/**
 * Stand-in for the analytics SDK behind AdClickReporter (not served by any registry). There is no
 * analytics server here: submitted events are logged.
 */
public class StatTracker {
    private TrackerConfig config;

    public void setConfig(TrackerConfig config) {
        this.config = config;
    }

    void submit(StatEvent event) {
        Log.d("StatTracker", (config == null ? "" : config.getPackageName() + " ") + event);
    }
}
