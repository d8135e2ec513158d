/*
 * Runs a full-screen touch test: when the WipeView reports a completed wipe, the screen stores
 * "ok" under the cache key "touch", signals TouchCheckItem and closes. The skip button and Back
 * both open a dialog whose skip choice stores "no" and signals instead. The finished flag lets
 * only the first of these two outcomes be recorded and signalled.
 */
package com.renralia.recycle.activity;

import unnamed.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renralia.recycle.modelreflect.TouchCheckItem;
import com.renralia.recycle.view.WipeView;

import unnamed.ApiClient;
import unnamed.ExitConfirmActivity;
import unnamed.Logger;

public class TouchActivity extends ExitConfirmActivity {
    /**
     * Guards against the wipe callback and the skip dialog both recording a result.
     */
    private boolean finished = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and full-screen settings must be made before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_touch_test_recycle);
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TouchActivity.this.showSkipDialog();
            }
        });
        ((WipeView) findViewById(R.id.draw_view)).setWipeTrigger(new WipeView.WipeListener() {
            public void onWipeComplete() {
                Logger.debug("onWipeFinish");
                if (!TouchActivity.this.finished) {
                    TouchActivity.this.finished = true;
                    // The pass is recorded through the cache entry and trySignal below, not
                    // through this result code.
                    TouchActivity.this.setResult(RESULT_CANCELED);
                    TouchActivity.this.finish();
                    ApiClient.getInstance().putCache("touch", "ok");
                    TouchCheckItem.trySignal();
                }
            }

            // Double taps play no part in the test.
            public void onDoubleTap() {
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the skip dialog and does not leave, so no result is left
        // unset.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showSkipDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showSkipDialog() {
        // The continue button has no listener, so it only dismisses the dialog and the test goes
        // on.
        new AlertDialog.Builder(this).setTitle(R.string.skip_check_title).setMessage(R.string.skip_touch_check_info).setNegativeButton(R.string.continue_check, null).setPositiveButton(R.string.always_skip, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!TouchActivity.this.finished) {
                    TouchActivity.this.finished = true;
                    ApiClient.getInstance().putCache("touch", "no");
                    TouchCheckItem.trySignal();
                    TouchActivity.this.finish();
                }
            }
        }).create().show();
    }
}
