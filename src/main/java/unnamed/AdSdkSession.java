package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recommend module's user: its device id, and the user id kept for the whole process and
 * stored on the device.
 */
public class AdSdkSession {

    private static final String KEY_USER_ID = "user_id";
    /**
     * Static, so the most recent session built with a non-null context decides which preferences
     * file is read and written.
     */
    private static SharedPreferences store;
    /**
     * Set only by saveUserId. loadUserId reads the stored value without touching this field.
     */
    public static String userId;
    public final Context context;
    public final String deviceId;
    public final String tag;

    public AdSdkSession(Context context, String deviceId, String tag) {
        this.context = context;
        this.deviceId = deviceId;
        this.tag = tag;
        if (context != null) {
            store = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        }
    }

    /** The stored user id, or null. */
    public static String loadUserId() {
        return store == null ? null : store.getString(KEY_USER_ID, null);
    }

    /**
     * Needs store, which only a constructor given a non-null context sets; without it the edit
     * call throws NullPointerException.
     */
    static void saveUserId(String id) {
        userId = id;
        store.edit().putString(KEY_USER_ID, id).apply();
    }
}
