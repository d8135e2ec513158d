/*
 * Sends one statistics event per ad click, carrying the click value and ad name, through a single
 * lazily created tracker whose config is built from the first context passed in.
 */
package unnamed;

import android.content.Context;

public class AdClickReporter {
    private static StatTracker tracker;

    public static void reportClick(Context context, int value, String adName) {
        StatEvent event = new StatEvent(getTracker(context), "obmedor_yanji_app");
        event.putInt("act_show_click", value);
        event.putString("adname", adName);
        event.submit();
    }

    private static synchronized StatTracker getTracker(Context context) {
        if (tracker == null) {
            tracker = new StatTracker();
            tracker.setConfig(new TrackerConfig(context));
        }
        return tracker;
    }
}
