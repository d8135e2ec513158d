package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by type and name in the app's package, so code can name them without R.
 * The application context of the last lookup is kept for getDrawable(int).
 */
public class ResourceUtil {

    private static Context appContext;

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getViewId(Context context, String name) {
        // getViewId and getIdId both look up the type "id".
        return getId(context, name, "id");
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * Loads a drawable without a caller's context: the one kept from a lookup, else the running
     * application's.
     */
    public static Drawable getDrawable(int resId) {
        // Before any lookup, the running application is fetched through reflection. If that fails,
        // IllegalStateException is thrown.
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return appContext.getResources().getDrawable(resId);
    }

    private static int getId(Context context, String name, String type) {
        // Each lookup replaces the kept context with the caller's application context.
        appContext = context.getApplicationContext();
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
