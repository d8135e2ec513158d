/*
 * Keeps one verification result string in the preferences file named "obmedor_sp_verify" through
 * PrefsHelper.
 */
package unnamed;

import android.content.Context;

public class VerifyResultStore {
    public static void saveVerifyResult(Context context, String result) {
        PrefsHelper.getInstanceNamed(context, "obmedor_sp_verify").putString("verify_result_content", result);
    }

    public static String loadVerifyResult(Context context) {
        // An empty string means nothing has been saved.
        return PrefsHelper.getInstanceNamed(context, "obmedor_sp_verify").getString("verify_result_content", "");
    }
}
