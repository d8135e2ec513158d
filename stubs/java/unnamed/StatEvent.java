package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK behind AdClickReporter (not served by any registry): one named
 * event with its values, handed to its tracker on submit.
 */
public class StatEvent {
    private final StatTracker tracker;
    private final String name;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public StatEvent(StatTracker tracker, String name) {
        this.tracker = tracker;
        this.name = name;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void submit() {
        tracker.submit(this);
    }

    @Override
    public String toString() {
        return name + values;
    }
}
