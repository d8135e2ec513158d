package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The screens' loading dialog: a spinner with a message, made once per screen and shown while a
 * request runs.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Makes the dialog without showing it.
     */
    public static LoadingDialog create(Context context, String message, boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // A null listener is allowed, and a cancel then just dismisses the dialog.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * The id is resolved with the dialog's own context.
     */
    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }
}
