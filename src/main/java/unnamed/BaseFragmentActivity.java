package unnamed;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
