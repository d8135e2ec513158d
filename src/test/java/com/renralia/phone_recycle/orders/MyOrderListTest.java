/*
 * Drives the order list screen against the server that Screens.setUp starts. The one test places
 * twelve orders under one login, then checks which row buttons show, paging to the end, the pickup
 * and detail screens a row opens, a confirmed cancel and a pull to refresh. Replies arrive on the
 * app's worker threads, so each step waits with Screens.await on the adapter's count or a view's
 * state. The steps depend on their order: the cancel turns row 0's buttons off before the refresh
 * puts a newer order on top.
 */
package com.renralia.phone_recycle.orders;

import static com.renralia.phone_recycle.orders.Screens.API;
import static com.renralia.phone_recycle.orders.Screens.await;
import static com.renralia.phone_recycle.orders.Screens.next;
import static com.renralia.phone_recycle.orders.Screens.row;
import static com.renralia.phone_recycle.orders.Screens.scrollToEnd;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.renralia.phone_recycle.activity.MyOrderListActivity;
import com.renralia.phone_recycle.activity.OrderDetailActivity;
import com.renralia.phone_recycle.activity.PostSFRecycleActivity;
import com.talrelor.recycle.modelreflact.OrderDetailResponseModel;
import com.talrelor.recycle.modelreflact.PostSFRequestModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import unnamed.R;

/** My orders: the list a page at a time, pull to refresh, cancel, pickup and detail from a row. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListTest {

    /**
     * The login and every order placed below use this one number.
     */
    private static final String MOBILE = "13600136000";

    /**
     * Orders are placed oldest first: nine post orders, a visit order, a post order given a
     * pickup, then a fresh post order. Newest first, rows 0, 1 and 2 are fresh, booked and visit,
     * and the first page holds ten of the twelve.
     */
    @Test
    public void ordersPageToTheLastAndOnlyANewPostOrderCanBeCancelled() throws Exception {
        Screens.setUp();
        Screens.login(MOBILE);
        for (int i = 0; i < 9; i++) {
            Screens.order(MOBILE, false);
        }
        String visit = Screens.order(MOBILE, true);
        String booked = Screens.order(MOBILE, false);
        // Books a pickup for the booked order through the API, so its row is no longer a new post
        // order and, as asserted below, shows no cancel button.
        PostSFRequestModel pickup = new PostSFRequestModel();
        pickup.setOrderId(booked);
        PostSFRequestModel.PostInfoBean info = new PostSFRequestModel.PostInfoBean();
        info.setName("李四");
        info.setTel(MOBILE);
        info.setAddress("南山区科技园 2 号");
        pickup.setPostInfo(info);
        API.postShunfengOrder(pickup);
        String fresh = Screens.order(MOBILE, false);

        // setup() takes the activity through create, start and resume, which starts the first
        // page's request; the wait that follows lets the reply arrive.
        MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Ten rows, the first page of the twelve orders placed.
        await(() -> list.getAdapter().getItemCount() == 10);
        // Newest first: a post order still new, one with a pickup booked, a visit order.
        assertEquals(View.VISIBLE, button(list, 0, R.id.btn_cancel_order));
        assertEquals(View.VISIBLE, button(list, 0, R.id.btn_order_sf));
        assertEquals(View.GONE, button(list, 1, R.id.btn_cancel_order));
        assertEquals(View.GONE, button(list, 2, R.id.btn_cancel_order));
        assertEquals(View.GONE, button(list, 2, R.id.btn_order_sf));

        // Scrolled to the end: the second and last page; at the end again nothing more comes.
        scrollToEnd(list);
        // The second page brings the two oldest orders: 10 + 2 = 12.
        await(() -> list.getAdapter().getItemCount() == 12);
        // A further scroll at the end must add nothing; settled waits for the spinner to stop, so
        // the count is read after any request that scroll started.
        scrollToEnd(list);
        Screens.settled(screen);
        assertEquals(12, list.getAdapter().getItemCount());

        // Row 0 is the newest order, fresh, so the pickup screen must receive its id in
        // EXTRA_ORDER_ID.
        row(list, 0).findViewById(R.id.btn_order_sf).performClick();
        Intent sf = next(screen);
        assertEquals(PostSFRecycleActivity.class.getName(), sf.getComponent().getClassName());
        assertEquals(fresh, sf.getStringExtra("EXTRA_ORDER_ID"));

        // Row 2 is the visit order; tapping its card passes the whole detail bean, and the id
        // inside it is checked.
        row(list, 2).findViewById(R.id.cv_bg).performClick();
        Intent detail = next(screen);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(visit, ((OrderDetailResponseModel.OrderDetailBean) detail.getSerializableExtra("EXTRA_ORDER_INFO")).getOrderId());

        // Cancel asks first; confirmed, the server cancels the order and the row says so.
        row(list, 0).findViewById(R.id.btn_cancel_order).performClick();
        // Robolectric keeps the most recently shown dialog; its positive button confirms the
        // cancel.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second entry in the order's status list shows the server has recorded the cancel; the
        // row is redrawn after that, so the next wait is on the button itself.
        await(() -> API.getOrderStatus(fresh).getStatusList().size() == 2);
        await(() -> button(list, 0, R.id.btn_cancel_order) == View.GONE);
        assertEquals(screen.getString(R.string.canceled), ((TextView) row(list, 0).findViewById(R.id.status)).getText().toString());
        // The server's own first-page listing gives this order status 90 after the cancel.
        assertEquals(90, API.getOrderList(1).getOrders().get(0).getStatus());

        // Pull to refresh: back to the first page, with the order placed meanwhile on top.
        String newest = Screens.order(MOBILE, false);
        // Calls the screen's refresh handler directly; the list goes back to a first page of ten,
        // with the order just placed at row 0.
        screen.onRefresh();
        await(() -> list.getAdapter().getItemCount() == 10);
        row(list, 0).findViewById(R.id.cv_bg).performClick();
        assertEquals(newest, ((OrderDetailResponseModel.OrderDetailBean) next(screen).getSerializableExtra("EXTRA_ORDER_INFO")).getOrderId());
    }


    /**
     * Visibility of one button in a row; row lays that position out first, so its view holder
     * exists.
     */
    private static int button(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id).getVisibility();
    }
}
