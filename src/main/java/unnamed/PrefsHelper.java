/*
 * Wraps SharedPreferences. getInstance shares one helper over the default preferences, and
 * getInstanceNamed keeps one helper per name in a concurrent map. The put methods write through an
 * editor that applyEditor saves. Writes on one helper are serialized on its lock, while reads go
 * straight to SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsHelper {
    private SharedPreferences prefs;
    private static volatile PrefsHelper instance;
    private static final Map<String, PrefsHelper> namedInstances = new ConcurrentHashMap<>();
    /**
     * This zero-length array serves only as the monitor that the put methods lock on.
     */
    private final byte[] lock = new byte[0];

    public PrefsHelper(Context mContext) {
        prefs = null;
        // The application context is used so the helper does not hold an Activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
    }

    public PrefsHelper(Context mContext, String name) {
        prefs = null;
        // The file name is the package name with the given name appended, opened in private mode.
        prefs = mContext.getApplicationContext().getSharedPreferences(mContext.getPackageName()+name, Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads. Any context passed after the first call is ignored.
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null)
                    instance = new PrefsHelper(context.getApplicationContext());
            }
        }
        return instance;
    }
    public static PrefsHelper getInstanceNamed(Context context, String name) {
        // The same check-lock-check runs per name, and the final lookup returns whichever helper
        // was stored first.
        if (namedInstances.get(name) == null) {
            synchronized (PrefsHelper.class) {
                if (namedInstances.get(name) == null)
                    namedInstances.put(name, new PrefsHelper(context.getApplicationContext(), name));
            }
        }
        return namedInstances.get(name);
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        try {
            // On API levels above 8, apply writes to disk asynchronously; older levels use the
            // blocking commit.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
            // Every Exception and Error is printed and swallowed, so a failed save is never
            // reported to the caller.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public SharedPreferences.Editor edit() {
        return this.getPrefs().edit();
    }

    /**
     * editor.putLong unboxes the Long, so a null value throws NullPointerException.
     */
    public void putLong(String key, Long value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = edit();
            editor.putLong(key, value);
            applyEditor(editor);
        }
    }

    public void putString(String key, String value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = edit();
            editor.putString(key, value);
            applyEditor(editor);
        }
    }

    public long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = edit();
            editor.putBoolean(key, value);
            applyEditor(editor);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }
}
