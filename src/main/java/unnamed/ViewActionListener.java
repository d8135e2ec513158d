/*
 * Callback that reports an action on a view, with its position and an id.
 */
package unnamed;

import android.view.View;

public interface ViewActionListener {
    void onItemAction(View view, int position, int id);
}
