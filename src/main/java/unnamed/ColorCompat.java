package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Colours and drawables as the loaded skin gives them, else as the app's resources do.
 */
public class ColorCompat {

    public static int getColor(int colorId) {
        return SkinManager.getInstance().getColor(colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        // Drawables come from the skin's context, so a loaded skin can replace them.
        return SkinManager.getInstance().getContext().getResources().getDrawable(drawableId);
    }
}
