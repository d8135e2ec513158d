package unnamed;

import android.content.Context;

/**
 * Stand-in for the analytics SDK behind AdClickReporter (not served by any registry): the tracker's
 * settings, here just the app it reports for.
 */
public class TrackerConfig {
    private final String packageName;

    public TrackerConfig(Context context) {
        packageName = context.getPackageName();
    }

    public String getPackageName() {
        return packageName;
    }
}
