/*
 * Base activity that asks before leaving: Back opens a confirm dialog instead of closing, and only
 * the dialog's confirm button calls finish. onCreate also creates a loading dialog with the
 * loading text and an empty cancel listener, held in a public field for subclasses.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import org.xutils.x;

/**
 * 带 退出确认 的 Activity
 *
 */
public class ExitConfirmActivity extends BaseActivity {
    public LoadingDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate and before the dialog is created.
        x.view().inject(this);
        progressDialog = LoadingDialog.create(this, getString(R.string.progress_loading_recycle), true, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
    }

    public void showExitConfirm() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_check_title)
                .setMessage(R.string.exit_check_info)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface v, int id) {
                                ExitConfirmActivity.this.finish();
                            }
                        }).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            // Returning true consumes Back so the default handling does not close the activity;
            // other keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
