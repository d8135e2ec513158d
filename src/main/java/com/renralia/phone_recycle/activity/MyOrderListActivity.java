/*
 * Lists the user's recycle orders in a swipe-to-refresh RecyclerView and lets an order be
 * cancelled after a confirmation dialog. OrderListPresenter is given this screen as its
 * OrderDetailView. In the callbacks here, showOrderStatus replaces the list or shows the empty
 * view, and showOrderItem appends further orders. setLoading and hideLoading stop the refresh
 * spinner and the progress dialog. The spinner is turned on before the first refresh, on a new
 * Intent and before each next-page request, and only setLoading turns it off. The back key and the
 * title-bar left button both open SmartCheckActivity.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renralia.phone_recycle.viewcustom.CustomSwipeRefreshLayout;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.talrelor.recycle.modelreflact.OrderDetailResponseModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseTitleActivity;
import unnamed.ColorCompat;
import android.app.AlertDialog;
import org.xutils.common.util.DensityUtil;
import unnamed.LoadMoreListener;
import unnamed.OrderDetailView;
import unnamed.OrderInfo;
import unnamed.OrderListPresenter;
import unnamed.OrderPage;
import android.support.v7.widget.DefaultItemAnimator;
import unnamed.RecycleOrderAdapter;
import unnamed.ToastUtil;

public class MyOrderListActivity extends BaseTitleActivity implements SwipeRefreshLayout.OnRefreshListener,OrderDetailView {

    private CustomSwipeRefreshLayout refreshLayout;
    private RecyclerView orderList;
    private TextView emptyView;

    private RecycleOrderAdapter adapter;
    private List<OrderInfo> orders= new ArrayList<>();
    private OrderListPresenter presenter;

    private int pageNo = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        initViews();
        orderList = (RecyclerView) findViewById(R.id.rv_list);
        refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.csr);
        refreshLayout.setColorSchemeColors(ColorCompat.getColor(R.color.light_theme));
        emptyView = (TextView) findViewById(R.id.no_content);
        setTitle(getString(R.string.my_order));

        presenter = new OrderListPresenter(this,this);
        // The adapter also gets the presenter, and its order-click callback opens the cancel
        // confirmation below.
        adapter = new RecycleOrderAdapter(this,orders,presenter);
        adapter.setOnOrderClickListener(new RecycleOrderAdapter.OnOrderClickListener() {
            @Override
            public void onOrderClick(int position, final OrderInfo order) {
                //取消订单
                AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderListActivity.this);
                builder.setTitle(R.string.is_cancel_order);
                builder.setMessage(R.string.cancel_order_desc);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog opened here is dismissed in hideLoading.
                        progressDialog.setMessage(R.string.canceling);
                        progressDialog.show();
                        presenter.cancelOrder(order);
                    }
                });

                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
            }
        });
        orderList.setLayoutManager(new LinearLayoutManager(this));
        orderList.setItemAnimator(new DefaultItemAnimator());
        orderList.setAdapter(adapter);
        // Set by hand for the first load; a user swipe turns the spinner on by itself, so
        // onRefresh does not.
        refreshLayout.setRefreshing(true);

        Drawable drawableTop = getResources().getDrawable(R.drawable.wu_ding_dan);
        // dip2px turns the 154 x 127 dp size into pixels for this density; setCompoundDrawables
        // needs the bounds set first.
        drawableTop.setBounds(0, 0, DensityUtil.dip2px(154.0F), DensityUtil.dip2px(127.0F));
        emptyView.setCompoundDrawables(null, drawableTop, null, null);
        presenter.refresh();
        refreshLayout.setOnRefreshListener(this);

        // Each load-more event turns the spinner on before asking for the next page.
        orderList.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setRefreshing(true);
                presenter.loadNextPage();
            }
        });

        // The left button opens SmartCheckActivity instead of closing this screen.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                MyOrderListActivity.this.startActivity(new Intent(MyOrderListActivity.this, SmartCheckActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts SmartCheckActivity and still passes the back key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, SmartCheckActivity.class));
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new Intent delivered to this instance reloads the list from the start.
        super.onNewIntent(intent);

        refreshLayout.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void showOrderItem(OrderPage orderPage) {
        // A null page is ignored; otherwise its orders are added after the ones already shown.
        if(orderPage == null) return;
        adapter.addOrders(orderPage.getOrders());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showOrderStatus(OrderPage orderPage) {
        // A null or empty page swaps in the empty view and leaves the adapter's data as it was.
        // Otherwise the page replaces the adapter's orders.
        if(orderPage == null || orderPage.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            orderList.setVisibility(View.GONE);
        }
        else{
            orderList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setOrders(orderPage.getOrders());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoading(boolean pullToRefresh) {
        // The argument is not used; every call stops the spinner.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showEmpty() {
        // Only redraws the list; the empty view is switched in showOrderStatus.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this,message);
    }

    @Override
    public void showOrderDetail(OrderDetailResponseModel model) {
        // Only the order-detail part of the response is passed on, under EXTRA_ORDER_INFO.
        Intent intent = new Intent(this,OrderDetailActivity.class);
        intent.putExtra("EXTRA_ORDER_INFO", model.getOrderDetail());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }
}
