/*
 * Shows one recycle order that arrives as a serialized intent extra. onCreate reads the extra
 * once, fills every view from it, and closes the screen when the extra is absent. The held order
 * then serves the three click handlers: the status row asks the presenter to load the status by
 * order id, the report button opens the quality report URL in a web view, and the service button
 * opens the support screen. The OrderStatusView methods below drive the inherited progress dialog,
 * show toasts, and open OrderStatusActivity with both the status model and this order.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrelor.recycle.modelreflact.OrderDetailResponseModel;
import com.talrelor.recycle.modelreflact.OrderStatusResponseModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import unnamed.BaseTitleActivity;
import unnamed.WebViewLauncher;
import unnamed.OrderStatusPresenter;
import unnamed.ToastUtil;
import unnamed.OrderStatusView;

public class OrderDetailActivity extends BaseTitleActivity implements OrderStatusView {

    /**
     * Formats creation times as 24-hour date and time in the device's default time zone; it is
     * only used in onCreate.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ImageView phoneImage;
    private TextView priceText;
    private TextView orderIdText;
    private TextView orderTimeText;
    private TextView statusText;
    private TextView modelText;
    private TextView modelDescText;
    private TextView recycleTypeText;
    private TextView receiveMoneyTypeText;
    private TextView truePriceText;
    private Button detectionResultButton;

    private OrderStatusPresenter orderPresenter;
    /**
     * Set once in onCreate from the intent extra and read afterwards by every click handler and by
     * openOrderStatus.
     */
    private OrderDetailResponseModel.OrderDetailBean orderDetail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_detail);
        initViews();
        phoneImage = (ImageView) findViewById(R.id.iv_my_phone);
        priceText = (TextView) findViewById(R.id.price);
        orderIdText = (TextView) findViewById(R.id.tv_orderid);
        orderTimeText = (TextView) findViewById(R.id.tv_ordertime);
        statusText = (TextView) findViewById(R.id.tv_status);
        modelText = (TextView) findViewById(R.id.model);
        modelDescText = (TextView) findViewById(R.id.tv_model_desc);
        recycleTypeText = (TextView) findViewById(R.id.tv_recycle_type);
        receiveMoneyTypeText = (TextView) findViewById(R.id.tv_receive_money_type);

        truePriceText = (TextView) findViewById(R.id.true_price);
        detectionResultButton = (Button) findViewById(R.id.btn_detection_result);
        findViewById(R.id.ll_order_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderStatusClick(v);
            }
        });
        findViewById(R.id.btn_detection_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetectionResultClick(v);
            }
        });
        findViewById(R.id.btn_contact_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactServiceClick(v);
            }
        });
        setTitle(getString(R.string.order_detail));

        // The activity is passed for both constructor arguments; it implements OrderStatusView,
        // whose callbacks are defined below.
        orderPresenter = new OrderStatusPresenter(this, this);
        orderDetail = (OrderDetailResponseModel.OrderDetailBean) getIntent().
                getSerializableExtra("EXTRA_ORDER_INFO");

        // Without the order extra nothing can be shown or queried, so the screen closes before any
        // field of the order is touched, and return ends onCreate there.
        if (orderDetail == null) {
            finish();
            return;
        }

        orderIdText.setText(orderDetail.getOrderNumber());
        statusText.setText(orderDetail.getStatus().getName());
        // createTime is scaled from seconds to milliseconds for Date, and the long literal keeps
        // the product in long arithmetic; e.g. a value of 60 becomes 60000 ms, one minute after
        // the epoch.
        orderTimeText.setText(dateFormat.format(new Date(orderDetail.getCreateTime() * 1000L)));
        // The phone image loads asynchronously from the picture of the first detailed-list entry;
        // only onSuccess sets the drawable, so on error or cancel the image view keeps whatever
        // the layout gives it.
        x.image().loadDrawable(orderDetail.getDetailedList().get(0).getPicture(), new ImageOptions.Builder().build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                phoneImage.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        // The model name and the estimate text also come from the first entry of the detailed
        // list.
        modelText.setText(orderDetail.getDetailedList().get(0).getName());
        modelDescText.setText(orderDetail.getDetailedList().get(0).getEstimateString());

        // A transPrice of zero is treated as having no final price, so only the estimate shows and
        // the final-price line is hidden. Otherwise the estimate is greyed and struck through, and
        // the final price is shown as well. Both prices are divided by 100 before display, so a
        // stored 150000 shows as 1500.
        if(orderDetail.getTransPrice()==0){
            priceText.setText(getString(R.string.evaluate_price_colon) + "¥ " + orderDetail.getPrice()/100);
            truePriceText.setVisibility(View.GONE);
        }else {
            priceText.setTextColor(getResources().getColor(R.color.shallow_gray_text));
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            priceText.setText(getString(R.string.evaluate_price_colon) + "¥ " + orderDetail.getPrice()/100);
            priceText.setText(getString(R.string.evaluate_price_colon) + "¥ " + orderDetail.getPrice()/100);

            truePriceText.setText(getString(R.string.true_evaluate_price_colon) + "¥ " + orderDetail.getTransPrice()/100);
            truePriceText.setVisibility(View.VISIBLE);
        }

        // Recycle type 1 shows the post label; any other value, including 0, shows face-to-face
        // recycling.
        if (orderDetail.getRecycleType() == 1) {
            recycleTypeText.setText(R.string.post);
        } else {
            recycleTypeText.setText(R.string.face_to_face_recycle);
        }

        // Builds the payee text line by line, with each line ending in a newline; for a pay type
        // other than alipay or bankcard it stays empty, and the payee view shows nothing.
        StringBuffer paywayText = new StringBuffer();
        if ("alipay".equals(orderDetail.getPaywayInfo().getType())) {
            paywayText.append(getString(R.string.alipay_account_colon) +
                    orderDetail.getPaywayInfo().getRealName() + "\n");
            paywayText.append(getString(R.string.alipay_num_colon) +
                    orderDetail.getPaywayInfo().getAccount() + "\n");
        } else if ("bankcard".equals(orderDetail.getPaywayInfo().getType())) {

            paywayText.append(getString(R.string.bank_card_colon) +
                    orderDetail.getPaywayInfo().getOrganization() + "\n");
            paywayText.append(getString(R.string.has_card_colon) +
                    orderDetail.getPaywayInfo().getRealName() + "\n");
            paywayText.append(getString(R.string.bank_card_number_color) +
                    orderDetail.getPaywayInfo().getAccount() + "\n");
        }
        // 是否有质检报告
        if (TextUtils.isEmpty(orderDetail.getQualityReportUrl())) {
            detectionResultButton.setVisibility(View.GONE);
        } else {
            detectionResultButton.setVisibility(View.VISIBLE);
        }


        receiveMoneyTypeText.setText(paywayText.toString());
    }

    private void onOrderStatusClick(View view) {
        // Only starts the status request for this order id; the status screen opens later, from
        // openOrderStatus.
        orderPresenter.loadStatus(orderDetail.getOrderId());
    }

    private void onDetectionResultClick(View view) {
        // The report button is hidden when the report URL is empty, so this handler normally runs
        // with a non-empty URL.
        WebViewLauncher.openWebView(this,
                getString(R.string.detection_result),
                orderDetail.getQualityReportUrl());
    }

    private void onContactServiceClick(View view) {
        this.startActivity(new Intent(this, CustomServiceActivity.class));
    }

    @Override
    public void showMessage(String msg) {
        // A null message leaves the dialog's current text in place, but the dialog is still shown.
        if (msg != null) {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void openOrderStatus(OrderStatusResponseModel statusModel) {
        // Sends both extras that OrderStatusActivity needs; that screen finishes at once if either
        // one is missing.
        Intent intent = new Intent(this, OrderStatusActivity.class);
        intent.putExtra("EXTRA_STATUS_MODEL", statusModel);
        intent.putExtra("EXTRA_ORDER_INFO", orderDetail);
        this.startActivity(intent);
    }

    @Override
    public void hideLoading() {
        // Dismisses the same inherited dialog that showMessage shows.
        progressDialog.dismiss();
    }

}
