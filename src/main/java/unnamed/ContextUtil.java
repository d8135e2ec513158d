package unnamed;

import android.content.Context;

/**
 * Whether the screens draw with the app's own colours (true) or with the loaded skin's
 * (ColorCompat), once the skin has been enabled.
 */
public class ContextUtil {
    private static boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isDefaultTheme(Context context) {
        // Own colours until setEnabled(true) and a loaded skin; either one missing keeps them.
        return !enabled || !SkinManager.getInstance().isLoaded();
    }
}
