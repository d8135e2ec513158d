/*
 * Runs a full-screen colour test. Each touch on the background paints the next colour from
 * colorSequence and shows the matching tip image. The touch after the last colour calls
 * ActivityLauncher.launchSelectByModel and closes this screen. The window is kept awake, and
 * ScreenHelper prepares it before the views are looked up. Back asks for confirmation in a dialog
 * whose confirm button closes the activity without launching anything.
 */
package com.renralia.recycle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import unnamed.ActivityLauncher;
import unnamed.R;
import unnamed.ScreenHelper;

public class ScreenCheckActivity extends Activity {
    /**
     * Index of the next colour to paint. It starts at 0, grows by one per touch, and reaching
     * colorSequence.length is the signal to leave.
     */
    private int colorIndex = 0;
    private int greenColor = 0xff009245;
    /**
     * The first entry is 0xff009245, a green, and the green tip is the one shown
     * for it.
     */
    private int[] colorSequence = {greenColor, Color.RED, Color.WHITE};
    private View background;
    private ImageView blueTip;
    private ImageView whiteTip;
    private ImageView redTip;
    private ImageView greenTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_screen_check_recycle);
        ScreenHelper.setup(this);
        super.onCreate(savedInstanceState);

        blueTip = (ImageView) findViewById(R.id.iv_tip_blue);
        greenTip = (ImageView) findViewById(R.id.iv_tip_green);
        redTip = (ImageView) findViewById(R.id.iv_tip_red);
        whiteTip = (ImageView) findViewById(R.id.iv_tip_white);
        background = findViewById(R.id.bg);
        background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // With three colours, touches 1–3 paint green, red and white. Touch 4 finds
                // colorIndex 3 ≥ 3 and launches the next step.
                if (colorIndex >= colorSequence.length) {
                    ActivityLauncher.launchSelectByModel(getApplicationContext());
                    finish();
                } else {
                    // Each branch hides the other tips, so only the tip matching the colour about
                    // to be painted is visible.
                    if (colorSequence[colorIndex] == greenColor) {
                        blueTip.setVisibility(View.GONE);
                        greenTip.setVisibility(View.VISIBLE);
                        redTip.setVisibility(View.GONE);
                        whiteTip.setVisibility(View.GONE);
                    }else if(colorSequence[colorIndex] == Color.RED){
                        blueTip.setVisibility(View.GONE);
                        greenTip.setVisibility(View.GONE);
                        redTip.setVisibility(View.VISIBLE);
                        whiteTip.setVisibility(View.GONE);
                    }else if(colorSequence[colorIndex] == Color.WHITE){
                        blueTip.setVisibility(View.GONE);
                        greenTip.setVisibility(View.GONE);
                        redTip.setVisibility(View.GONE);
                        whiteTip.setVisibility(View.VISIBLE);
                    }
                    // The post-increment paints the current colour and then advances the index for
                    // the next touch.
                    background.setBackgroundColor(colorSequence[colorIndex++]);
                }
                return false;
            }
        });
    }

    /**
     * 显示退出提示框
     */
    public void showExitDialog() {
        // Cancel only dismisses the dialog. Confirm finishes this screen without starting the next
        // step.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_check_title)
                .setMessage(R.string.exit_check_info)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).create().show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; the screen closes only through the dialog's confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
