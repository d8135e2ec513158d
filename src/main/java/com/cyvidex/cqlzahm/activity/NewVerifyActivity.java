/*
 * Verification screen that sends data through ToolsLib on a worker thread and shows the result.
 * The worker posts status codes to handler, which updates the UI on the main thread: 125 while
 * offline shows a toast, 136 marks the start, 131 means success and opens WXOKResultActivity, and
 * 126 means failure and shows the retry button. The retry button runs startVerification again.
 */
package com.cyvidex.cqlzahm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.libtools.ToolsLib;
import com.devicecheck.app.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AdClickReporter;
import unnamed.BaseActivity;
import unnamed.AppLogger;
import unnamed.NetworkUtil;

public class NewVerifyActivity extends BaseActivity {
    private Context context;
    /**
     * 提示内容
     */
    private TextView statusText;
    /**
     * 重试
     */
    private Button retryButton;
    /**
     * 动画
     */
    private AnimationDrawable animation;
    /**
     * Written by the worker thread from the reply's "no" field and read on the main thread when
     * message 131 arrives.
     */
    private String serialNumber;
    private Toast toast = null;

    private boolean verifying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_verify_activity);
        context = this;

        statusText = findViewById(R.id.verify_info);
        retryButton = findViewById(R.id.verify_button_retry);
        retryButton.setOnClickListener(v -> {
            startVerification();

            AdClickReporter.reportClick(context, 18, "");
        });

        ImageView verifyImage = findViewById(R.id.image_verify);
        verifyImage.setBackgroundResource(R.drawable.verify_animation);
        animation = (AnimationDrawable) verifyImage.getBackground();
        animation.start();

        AdClickReporter.reportClick(context, 7, "");
        startVerification();
    }

    private void startVerification() {
        new Thread() {
            @Override
            public void run() {
                // Loops while offline, posting 125 on each pass so the handler shows the toast.
                while (! NetworkUtil.isConnected(context)) {
                    handler.sendEmptyMessage(125);
                }

                handler.sendEmptyMessage(136);
                long startTime = System.currentTimeMillis();
                String reply = ToolsLib.getInstance().postData();
                AppLogger.logInfo("Verify : "+ reply);
                // -100 stays in place when the reply cannot be parsed, which counts as a failure
                // below.
                int ret = -100;
                try {
                    // A reply that is not a JSON object, or lacks either field, throws here and
                    // the exception is ignored.
                    JSONObject jsonObject = (JSONObject) new JSONTokener(reply).nextValue();
                    ret = jsonObject.getInt("status");
                    serialNumber = jsonObject.getString("no");
                } catch (Exception e) {
                }

                // Polls every 200 ms until at least 1000 ms have passed since the request; a reply
                // after 300 ms still waits until about 1000 to 1200 ms.
                do {
                    try {
                        Thread.sleep(200L);
                    } catch (Exception localException) {
                        // ignored
                    }
                } while (System.currentTimeMillis() - startTime < 1000L);

                AppLogger.logDebug("status : " + ret);
                AppLogger.logDebug("sn : " + serialNumber);

                // 成功
                if ((ret >= -10) && (serialNumber != null) && (serialNumber.length() >= 5)) {
                    handler.sendEmptyMessage(131);
                } else {  // 失败
                    handler.sendEmptyMessage(126);
                }

                super.run();
            }
        }.start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A screen already closed takes no more messages from the worker.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 126:
                    statusText.setText(R.string.verifi_failed);
                    animation.stop();
                    retryButton.setVisibility(View.VISIBLE);

                    AdClickReporter.reportClick(context, 17, "");
                    break;

                case 125:
                    showToast();
                    break;

                case 136:
                    animation.start();
                    retryButton.setVisibility(View.INVISIBLE);
                    statusText.setText(R.string.verifi_status);

                    cancelToast();
                    break;

                case 131:
                    // Passes the serial to the result screen under the wxVerifyCode key.
                    Intent intent = new Intent(context, WXOKResultActivity.class);
                    intent.putExtra("wxVerifyCode", serialNumber);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;

                case 112:
                    verifying = false;
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Clears the reference so the next showToast builds a new toast.
     */
    private void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        } catch (Exception localException) {
            // ignored
        }
    }

    private void showToast() {
        try {
            // An existing toast is shown again instead of inflating a new one on each 125 message.
            if (toast != null) {
                toast.show();
                return;
            }
        } catch (Exception localException) {
            // ignored
        }
        try {
            View toastView = getLayoutInflater().inflate(R.layout.toast_tips,
                    (ViewGroup) findViewById(R.id.toasttips));
            toast = new Toast(this);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.show();
        } catch (Exception localException) {
            AppLogger.logError(localException.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, closes the screen and is consumed.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ((animation != null) && (animation.isRunning())) {
            animation.stop();
        }
    }
}
