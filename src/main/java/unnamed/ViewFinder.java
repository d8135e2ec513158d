package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Looks views up by id in a screen or inside one part of it.
 */
public class ViewFinder {
    public static View find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View find(ViewGroup parent, int id) {
        // Searches only this parent and its descendants; null when the id is not among them.
        return parent.findViewById(id);
    }
}
