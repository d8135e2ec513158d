package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The notification id of each app (by package name) that has shown one.
 */
public class NotificationRegistry {

    private static NotificationRegistry instance;
    public static final Map<String, Integer> notificationIds = new HashMap<String, Integer>();
    /**
     * Ids start at 0x4B00 (19200) and rise by one for each new package. clearAll does not reset
     * this counter, so a cleared package gets a fresh id.
     */
    private static int nextId = 0x4B00;

    public static synchronized NotificationRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationRegistry();
        }
        return instance;
    }

    /** The app's id, a new one on its first notification. */
    public synchronized int idFor(String packageName) {
        Integer id = notificationIds.get(packageName);
        if (id == null) {
            // Ids are never handed out twice within a process.
            id = nextId++;
            notificationIds.put(packageName, id);
        }
        return id;
    }

    public synchronized void clearAll() {
        notificationIds.clear();
    }
}
