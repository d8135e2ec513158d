/*
 * Shown after an order with courier pickup is submitted. It reads the submit response from the
 * intent, shows the pickup address and a themed reminder, and finishes if the response or its post
 * info is missing. The pickup button opens PostSFRecycleActivity for the submitted order id, and
 * the order-detail button opens the order list and finishes. The back arrow and the back key both
 * lead to the exit dialog, which either returns to SmartCheckActivity or opens the pickup screen,
 * finishing this screen in both cases.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.recycle.activity.SmartCheckActivity;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;

import unnamed.BaseTitleActivity;
import unnamed.ContextUtil;
import unnamed.ColorCompat;

/**
 * 下单成功顺丰上门取件回调
 */
public class PostResultActivity extends BaseTitleActivity {

    /**
     * Package-private and set once in onCreate; the pickup navigation reads its order info later.
     */
    SubmitOrderResponseModel submitOrderResponse;
    private TextView addressText;
    private TextView reminderText;
    private ImageView backButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_result);
        initViews();
        addressText = (TextView) findViewById(R.id.et_detail_address);
        reminderText = (TextView) findViewById(R.id.tv_reminder_desc);
        backButton = (ImageView) findViewById(R.id.action_bar_left);

        findViewById(R.id.btn_sf_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPostSFRecycle(v);
            }
        });

        findViewById(R.id.order_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToOrderList(v);
            }
        });

        setTitle(getString(R.string.order_has_submit));

        //获取提交订单的返回报文
        submitOrderResponse = (SubmitOrderResponseModel) getIntent()
                .getSerializableExtra("EXTRA_ORDER_ID");
        // The address needs the post info and the later pickup navigation needs the response, so
        // if either is absent the screen ends before anything is shown.
        if (submitOrderResponse == null || submitOrderResponse.getPostInfo() == null) {
            finish();
            return;
        }
        addressText.setText(submitOrderResponse.getPostInfo().getAddress());

        // Both branches set the same reminder with a highlighted phrase and a bold phone line;
        // only the highlight color differs, a fixed hex value under the default theme and the
        // light_theme color resource otherwise.
        if (ContextUtil.isDefaultTheme(this)) {
            reminderText.setText(Html.fromHtml("成功预约顺丰上门取件后，系统暂时不支持<font color='#FF9200' >取消订单</font>。\n如要取消订单，请联系客服：<b>400-000-0000</b>"));
        } else {
            int color = ColorCompat.getColor(R.color.light_theme);
            reminderText.setText(Html.fromHtml("成功预约顺丰上门取件后，系统暂时不支持<font color='" + color + "' >取消订单</font>。\n如要取消订单，请联系客服：<b>400-000-0000</b>"));
        }

        // The title bar's back arrow opens the same exit dialog as the back key instead of closing
        // the screen directly.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog opens and the key does not go on to super, which would finish the activity
        // underneath the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) //监控返回键
        {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {

        // A new dialog is built on each call and is cancelable by default, so dismissing it leaves
        // the user on this screen.
        AlertDialog.Builder bulider = new AlertDialog.Builder(this);
        bulider.setMessage(R.string.post_order_success_title);
        bulider.setNegativeButton(R.string.back_to_home, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(PostResultActivity.this, SmartCheckActivity.class));
                PostResultActivity.this.finish();
            }
        });
        bulider.setPositiveButton(R.string.order_now, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passing null is fine because navigateToPostSFRecycle ignores its view; this
                // screen finishes even when that navigation fails.
                navigateToPostSFRecycle(null);
                PostResultActivity.this.finish();
            }
        });
        bulider.create().show();
    }

    private void navigateToPostSFRecycle(View v) {
        // Any exception, such as the response having no order info, is printed and swallowed, so
        // the tap then opens nothing.
        try {
            Intent intent = new Intent(this, PostSFRecycleActivity.class);
            intent.putExtra("EXTRA_ORDER_ID",
                    submitOrderResponse.getOrderInfo().getOrderId());
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void navigateToOrderList(View v) {
        // Finishing keeps this result screen off the back stack beneath the order list.
        this.startActivity(new Intent(this, MyOrderListActivity.class));
        this.finish();
    }

}
