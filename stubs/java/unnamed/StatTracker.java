package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics SDK behind AdClickReporter (not served by any registry). There is no
 * analytics server here: submitted events are logged and kept in memory, in order.
 */
public class StatTracker {
    private TrackerConfig config;
    private final List<StatEvent> submitted = Collections.synchronizedList(new ArrayList<StatEvent>());

    public void setConfig(TrackerConfig config) {
        this.config = config;
    }

    void submit(StatEvent event) {
        submitted.add(event);
        Log.d("StatTracker", (config == null ? "" : config.getPackageName() + " ") + event);
    }

    public List<StatEvent> getSubmitted() {
        return submitted;
    }
}
