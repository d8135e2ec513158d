package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import org.xutils.x;

/**
 * 带 退出确认 的 Activity
 *
 */
public class ExitConfirmActivity extends BaseActivity {
    /**
     * Created in onCreate, so it is null before that.
     */
    public LoadingDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate and before the dialog is shown.
        x.view().inject(this);
        // The cancel listener does nothing, so cancelling only closes the dialog.
        progressDialog = LoadingDialog.show(this, getString(AppResources.StringRes.progress_loading_recycle), true, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
    }

    /**
     * Cancel only closes the dialog. Confirm finishes this activity.
     */
    public void showExitConfirm() {
        new fg.a(this)
                .a(AppResources.StringRes.exit_check_title)
                .b(AppResources.StringRes.exit_check_info)
                .b(AppResources.StringRes.cancel, null)
                .a(AppResources.StringRes.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface v, int id) {
                                ExitConfirmActivity.this.finish();
                            }
                        }).b().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and only asks for confirmation. Other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
