/*
 * Entry screen for verification. Tapping the image or the button reports event 6 and opens
 * NewVerifyActivity when a network is connected, and otherwise shows a no-network toast. Tapping
 * the background reports event 11 and opens OldMainActivity. The close icon and any key press
 * finish the screen.
 */
package com.cyvidex.cqlzahm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.devicecheck.app.R;

import unnamed.AdClickReporter;
import unnamed.BaseActivity;
import unnamed.NetworkUtil;

public class NewVerifyMainActivity extends BaseActivity {
    private Context context;
    /**
     * 图片
     */
    private ImageView verifyImage;
    /**
     * 按钮
     */
    private Button verifyButton;
    /**
     * 背景
     */
    private RelativeLayout backgroundLayout;
    /**
     * 关闭
     */
    private ImageView closeImage;
    private boolean busy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_verify_main_activity);
        context = this;

        bindViews();

        bindClickListeners();

        AdClickReporter.reportClick(context, 5, "");
    }

    /**
     * 初始化视图
     */
    private void bindViews() {
        verifyImage = findViewById(R.id.millet_verify_main_img);
        verifyButton = findViewById(R.id.millet_verify_main_button);
        backgroundLayout = findViewById(R.id.main_bg);
        closeImage = findViewById(R.id.mainClose);

        // The close icon is made visible at runtime whatever the layout sets.
        closeImage.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        // 关闭
        closeImage.setOnClickListener(v -> finish());

        verifyImage.setOnClickListener(v -> {
            // add record
            AdClickReporter.reportClick(context, 6, "");

            // Connectivity is checked before launching, so NewVerifyActivity is opened only with a
            // network; the button listener below does the same.
            if (NetworkUtil.isConnected(context)) {
                Intent mVerifyIntent = new Intent(context, NewVerifyActivity.class);
                mVerifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mVerifyIntent);
            } else {
                Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
            }

        });

        verifyButton.setOnClickListener(v -> {
            // add record
            AdClickReporter.reportClick(context, 6, "");

            if (NetworkUtil.isConnected(context)) {
                Intent mVerifyIntent = new Intent(context, NewVerifyActivity.class);
                mVerifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mVerifyIntent);
            } else {
                Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_SHORT).show();
            }

        });

        // The background opens OldMainActivity but does not finish this screen.
        backgroundLayout.setOnClickListener(v -> {
            // add record
            AdClickReporter.reportClick(context, 11, "");
            Intent intent = new Intent(context, OldMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, finishes the screen and is consumed.
        finish();
        return true;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 112 clears busy; any other code is ignored.
                case 112:
                    busy = false;
                    break;
                default:
                    break;

            }
        }
    };
}
