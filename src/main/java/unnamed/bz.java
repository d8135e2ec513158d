/*
 * Passes the flag given to a first to the superclass, then to the result of t() cast to gp.
 */
package unnamed;

import android.content.Context;

public class bz extends hb {

    public bz(Context context, bx t, gr activity) {
        super(context, t, activity);
    }

    @Override
    public void a(boolean isPagesActive) {
        super.a(isPagesActive);
        ((gp) t()).a(isPagesActive);
    }

}
