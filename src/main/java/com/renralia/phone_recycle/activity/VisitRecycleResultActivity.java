/*
 * Shows the confirmation for a submitted recycle order, taken from intent extras set by the
 * submitting screen: order number, address, date and time, model and price. The recycle type
 * decides whether the address and time come from the response's visit info or its metro info, and
 * it also picks the matching address label. The back key, and the title-bar button when a type is
 * given, both open the order list and close this screen.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;

import unnamed.BaseTitleActivity;

/**
 * 上门回收结果界面
 */
public class VisitRecycleResultActivity extends BaseTitleActivity {

    private TextView orderNumberView;
    private TextView addressTitleView;
    private TextView addressView;
    private TextView orderTimeView;
    private TextView modelView;
    private TextView priceView;
    private SubmitOrderResponseModel orderResponse;
    private String recycleType;
    private String modelName;
    private int evaluatePrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_recycle_result);
        initViews();
        orderNumberView = (TextView) findViewById(R.id.tv_ordernum);
        addressTitleView = (TextView) findViewById(R.id.tv_address_title);
        addressView = (TextView) findViewById(R.id.tv_address);
        orderTimeView = (TextView) findViewById(R.id.tv_ordertime);
        modelView = (TextView) findViewById(R.id.tv_model);
        priceView = (TextView) findViewById(R.id.tv_price);

        // 查看订单
        findViewById(R.id.btn_continue_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VisitRecycleResultActivity.this, MyOrderListActivity.class));

            }
        });

        // The order response is stored under the EXTRA_ORDER_ID key even though the whole model is
        // passed.
        orderResponse = (SubmitOrderResponseModel) getIntent().getSerializableExtra("EXTRA_ORDER_ID");
        recycleType = getIntent().getStringExtra("EXTRA_RECYCLE_TYPE");
        modelName = getIntent().getStringExtra("EXTRA_MODEL_NAME");
        evaluatePrice = getIntent().getIntExtra("EXTRA_EVALUATE_PRICE", -1);

        // Without a response there is nothing to show, so the screen closes at once.
        if (orderResponse == null) {
            finish();
            return;
        }

        // A missing type leaves every field blank and keeps the title-bar button's default
        // handler.
        if (recycleType == null) {
            return;
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToOrderList();
            }
        });

        orderNumberView.setText(orderResponse.getOrderInfo().getOrderNumber());

        // Any type other than these two fills only the order number, model and price.
        if ("TYPE_VISIT_RECYCLE".equals(recycleType)) {
            addressView.setText(orderResponse.getVisitInfo().getAddress());
            orderTimeView.setText(orderResponse.getVisitInfo().getDateTime());
            addressTitleView.setText(R.string.visit_address_color);

        } else if ("TYPE_SUBWAY_RECYCLE".equals(recycleType)) {
            addressView.setText(orderResponse.getMetroInfo().getAddress());
            orderTimeView.setText(orderResponse.getMetroInfo().getDateTime());
            addressTitleView.setText(R.string.deal_address_colon);
        }

        modelView.setText(modelName);
        // Prefixed with a currency sign; if the price extra is absent this shows -1.
        priceView.setText("¥" + evaluatePrice);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the order list and finishes, then still hands the event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToOrderList();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void returnToOrderList() {
        startActivity(new Intent(this, MyOrderListActivity.class));
        finish();
    }

}
