package com.cyvidex.cqlzahm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.devicecheck.app.R;

/**
 * Stand-in for the host benchmark program's old main screen (not served by any registry): a plain
 * screen that says what it stands for.
 */
public class OldMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.old_main_standin);
        setContentView(text);
    }
}
