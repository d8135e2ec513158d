package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.drarivik.kingmob.ui.ListView4App;

/**
 * Claims a drag for the list when it is more vertical than horizontal and the list can scroll
 * that way, leaving sideways swipes to the pager around it.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ListView4App list;

    public GestureListener(ListView4App list) {
        this.list = list;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceY) > Math.abs(distanceX)
                && list.canScrollVertically(distanceY > 0 ? 1 : -1);
    }
}
