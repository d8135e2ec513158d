/*
 * Reads and writes single values in the private SharedPreferences file "share_data". The typed
 * getter or setter is chosen from the runtime type of the value or default passed in. The boolean
 * and string helpers route through the two generic methods and cast the result back. Writes are
 * finished by SharedPreferencesCompat.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class PreferenceUtil {
    /**
     * 保存数据到sp
     */
    public static void putPreference(Context context, String key, Object value) {
        // Any other type is stored as its toString() text, e.g. a Double 3.5 becomes "3.5". Such a
        // value cannot be read back through getPreference, and value must be non-null because this
        // fallback calls toString() on it.
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String)value);
        }else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 从sp中获取数据
     */
    public static Object getPreference(Context context, String key, Object defaultObj) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // The default's type picks the getter, so it must match how the key was stored. Reading a
        // key stored as a String with an Integer default throws ClassCastException from
        // SharedPreferences. A default of any other type, or null, returns null without reading.
        if (defaultObj instanceof String) {
            return preferences.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return preferences.getLong(key, (Long) defaultObj);
        } else {
            return null;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putPreference(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) getPreference(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        putPreference(context, key, value);
    }

    /**
     * A null default returns null even when the key holds a string, because null fails every
     * instanceof check in getPreference.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return (String) getPreference(context, key, defaultValue);
    }

    static class SharedPreferencesCompat {
        /**
         * Looked up once when the class is loaded. It is null if Editor has no apply() method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        // Uses apply() when available, otherwise falls back to commit()
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
            }
            // Reached when apply() is unavailable or its reflective call threw. commit() writes
            // synchronously.
            editor.commit();
        }
    }
}
