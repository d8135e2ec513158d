/*
 * Fills the code text from the launching intent's "wxVerifyCode" extra and closes when the done
 * button is tapped. Nothing else happens on this screen.
 */
package com.cyvidex.cqlzahm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.devicecheck.app.R;

import unnamed.BaseActivity;

/**
 * The end of the old verify path: shows the verification code the server gave (wxVerifyCode).
 */
public class WXOKResultActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_ok_result_activity);
        TextView codeText = (TextView) findViewById(R.id.wx_verify_code);
        // A missing extra gives null, which TextView shows as empty text.
        codeText.setText(getIntent().getStringExtra("wxVerifyCode"));
        findViewById(R.id.wx_verify_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
