/*
 * Lists the status history of one order. It needs two serialized extras, the status model and the
 * order detail, as sent by OrderDetailActivity.openOrderStatus, and it closes at once if either is
 * missing. Otherwise the status entries fill a ListView through OrderStatusAdapter, and the order
 * number is shown above the list.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talrelor.recycle.modelreflact.OrderDetailResponseModel;
import com.talrelor.recycle.modelreflact.OrderStatusResponseModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseTitleActivity;
import unnamed.OrderStatusAdapter;
import unnamed.RecyclePresenter;
import unnamed.RecycleDetailView;

public class OrderStatusActivity extends BaseTitleActivity implements RecycleDetailView {

    private TextView orderIdText;
    private ListView statusListView;

    private RecyclePresenter orderStatusPresenter;

    private OrderStatusResponseModel statusModel;
    private OrderDetailResponseModel.OrderDetailBean orderDetail;
    /**
     * Owned by the activity and handed to the adapter; it starts empty and is filled once in
     * onCreate.
     */
    private List<OrderStatusResponseModel.StatusListBean> statusItems = new ArrayList<>();
    private OrderStatusAdapter statusAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        initViews();

        orderIdText = (TextView) findViewById(R.id.tv_orderid);
        statusListView = (ListView) findViewById(R.id.lv_order_status);

        setTitle(getString(R.string.order_status));
        orderStatusPresenter = new RecyclePresenter(this, this);
        statusModel = (OrderStatusResponseModel) getIntent().
                getSerializableExtra("EXTRA_STATUS_MODEL");

        orderDetail = (OrderDetailResponseModel.OrderDetailBean) getIntent().
                getSerializableExtra("EXTRA_ORDER_INFO");
        // If either extra is missing, the screen closes before the list or the order number is
        // touched.
        if (statusModel == null || orderDetail == null) {
            finish();
            return;
        }

        // The entries are copied into the activity's own list, so the adapter reads that list and
        // not the one inside the model.
        statusItems.addAll(statusModel.getStatusList());
        statusAdapter = new OrderStatusAdapter(this, statusItems, R.layout.adapter_order_status);
        statusListView.setAdapter(statusAdapter);

        orderIdText.setText(orderDetail.getOrderNumber());
    }

}
