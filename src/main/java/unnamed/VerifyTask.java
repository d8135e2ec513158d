/*
 * Runs a verification in the background and reports it to a callback on the main thread. The
 * result cached by VerifyResultStore is reused unless forceRefresh is set. runVerification stores
 * the outcome in the result field and returns null, so deliverResult hands the callback that field
 * rather than its argument.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvidex.cqlzahm.logic.Verifier;

public class VerifyTask extends AsyncTask {

    private VerifyCallback callback = null;
    private boolean forceRefresh = false;
    private Context context;
    private Verifier.VerifiedResult result;
    private static final String tag = VerifyTask.class.getSimpleName();

    public VerifyTask(Context context, boolean forceRefresh,
                      VerifyCallback verifyCallback) {
        this.context = context;
        this.callback = verifyCallback;
        this.forceRefresh = forceRefresh;
    }

    protected Verifier.VerifiedResult runVerification(Void... params) {
        String jsonString = "";
        // With forceRefresh set, jsonString stays empty and a new verification always runs.
        if (!forceRefresh) {
            jsonString = VerifyResultStore.loadVerifyResult(context);
        }
        if (!TextUtils.isEmpty(jsonString)) {
            // A cache hit is wrapped in a new VerifiedResult that carries only the stored content.
            result = new Verifier.VerifiedResult();
            result.setContent(jsonString);
        } else {
            Verifier verifier = new Verifier(context);
            result = verifier.verify();
            // A null result from verify saves nothing, and the callback then receives null.
            if (result != null) {
                jsonString = result.getContent();
                VerifyResultStore.saveVerifyResult(context, jsonString);
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void deliverResult(Verifier.VerifiedResult verifiedResult) {
        super.onPostExecute(verifiedResult);
        if (callback != null) {
            callback.onVerified(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Calling runVerification with no arguments passes it an empty Void array.
        return runVerification();
    }

    @Override
    protected void onPostExecute(Object verifiedResult) {
        deliverResult((Verifier.VerifiedResult) verifiedResult);
    }

    public interface VerifyCallback {
        void onVerified(Verifier.VerifiedResult verifiedResult);
    }
}
