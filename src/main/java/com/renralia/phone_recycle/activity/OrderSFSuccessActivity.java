/*
 * Confirmation screen after an order is placed. Its main button opens the order list and closes
 * this screen, while both the title bar's left button and the back key start SmartCheckActivity.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renralia.recycle.activity.SmartCheckActivity;

import unnamed.BaseTitleActivity;

public class OrderSFSuccessActivity extends BaseTitleActivity {

    private TextView addressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sf_order_success);
        initViews();
        addressText = (TextView) findViewById(R.id.et_detail_address);
        findViewById(R.id.btn_sf_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToOrderList(v);
            }
        });

        setTitle(getString(R.string.order_sf_success));
        // Replaces any listener set earlier on the inherited left button; this one starts
        // SmartCheckActivity without finishing this screen.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderSFSuccessActivity.this, SmartCheckActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After SmartCheckActivity starts, the key still goes on to super, so the default back
        // handling for this screen runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) //监控返回键
        {
            startActivity(new Intent(this, SmartCheckActivity.class));

        }

        return super.onKeyDown(keyCode, event);
    }

    private void navigateToOrderList(View v) {
        this.startActivity(new Intent(this, MyOrderListActivity.class));
        // Finishing keeps this confirmation off the back stack beneath the order list.
        this.finish();
    }

}
