package unnamed;

import android.app.Activity;

/**
 * Base of the app's screens: the verify screens and the recycle module's title and exit-confirm screens.
 */
public class BaseActivity extends Activity {
}
