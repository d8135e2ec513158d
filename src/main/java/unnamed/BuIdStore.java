/*
 * Saves and reads one long id in the default shared preferences through PrefsHelper, under a
 * single fixed key.
 */
package unnamed;

import android.content.Context;

public class BuIdStore {
    private static final String tag = BuIdStore.class.getSimpleName();
    private static String commentsUrl = "http://bu.vendor.example/comments/index.php?gpv=";
    private static String otherCommentsUrl = "http://bu.vendor.example/comments/index_other.php?gpv=";

    public static void saveBuId(Context context, long buId) {
        PrefsHelper.getInstance(context).putLong("SHARE_PREF_KEY_BU_ID", buId);
    }

    public static long getBuId(Context context) {
        // Returns -1 when nothing has been saved, so callers can detect the unset case with a
        // check such as "< 1".
        return PrefsHelper.getInstance(context).getLong("SHARE_PREF_KEY_BU_ID", -1);
    }
}
