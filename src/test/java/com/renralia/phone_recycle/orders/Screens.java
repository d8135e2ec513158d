package com.renralia.phone_recycle.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.talrelor.recycle.modelreflact.LoginModel;
import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.RegionVisitTimeDateModel;
import com.talrelor.recycle.modelreflact.SubmitOrderRequestModel;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;
import standin.StandInServer;
import unnamed.ApiClient;
import unnamed.R;

/** What the order and search screens' tests share: the module set up as RecycleSdk.initWithInfo does, a login, orders. */
final class Screens {

    /**
     * One client shared by every test; setUp initializes it again each time.
     */
    static final ApiClient API = ApiClient.getInstance();

    private Screens() {
    }

    /**
     * Each test calls this before any screen or API call.
     */
    static Application setUp() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        API.initialize(app);
        return app;
    }

    /** Lets the app's worker threads and main looper run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks before idling, so a condition that already holds costs no wait.
        boolean met = condition.getAsBoolean();
        // 200 rounds of 50 ms looper time plus a 10 ms real sleep give up to 10 s of looper time
        // and about 2 s of real time. The sleep lets the worker threads, which the looper does not
        // run, get on.
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** A drag up with the last row in sight, as a user pulls for more: the list goes idle there. */
    static void scrollToEnd(RecyclerView list) {
        // Lays out the last row first, so the drag starts with it in sight.
        row(list, list.getAdapter().getItemCount() - 1);
        long t = SystemClock.uptimeMillis();
        // A 200 px drag upward, from y 600 to 400, inside the 480×800 layout that row sets.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 240, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 240, 400, 0));
    }

    /** The row at that position, laid out. */
    static View row(RecyclerView list, int position) {
        // The list is laid out here by hand at a fixed 480×800; a position that still isn't laid
        // out returns no holder, and the call throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the list's spinner to stop after a scroll to its end. */
    static void settled(Activity screen) throws InterruptedException {
        // A real pause first, so the load has started its spinner before await checks that it has
        // stopped; otherwise the check could pass too early.
        Thread.sleep(300);
        await(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.csr)).isRefreshing());
    }

    /** The next activity the screen (or the app's context) started, once one is started. */
    static Intent next(Activity screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // An array so the lambda can keep the intent it found.
        Intent[] next = new Intent[1];
        // The screen's own starts are checked first, then those made from the application context.
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A mobile login as ChoosePaywayActivity makes it: the text message's code, then thirdParty. */
    static void login(String mobile) {
        // The code is the six digits that end the reply; the find fails if the reply doesn't end
        // with them.
        Matcher code = Pattern.compile("(\\d{6})$").matcher(API.sendVerifyCode(mobile).getResponseMessage());
        assertTrue(code.find());
        LoginModel model = new LoginModel();
        model.setType("mobile");
        LoginModel.MobileInfoBean bean = new LoginModel.MobileInfoBean();
        bean.setTel(mobile);
        bean.setVerifyCode(code.group(1));
        model.setMobileInfo(bean);
        assertTrue(API.loginThirdParty(model).isSuccess());
    }

    /** An order of product 7101 (heavy scratches) paid to an alipay account: by post, or a home visit. */
    static String order(String mobile, boolean visit) {
        Payway payway = new Payway();
        payway.setType("alipay");
        payway.setRealName("李四");
        payway.setAccount(mobile + "@example.com");
        SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setRecycleType(visit ? "visit" : "post");
        request.setProductId(7101);
        request.setPaywayInfo(payway);
        request.setMobile(mobile);
        request.setRealName(payway.getRealName());
        List<SubmitOrderRequestModel.AnswerListBean> answers = new ArrayList<>();
        SubmitOrderRequestModel.AnswerListBean answer = new SubmitOrderRequestModel.AnswerListBean();
        answer.setOptionId(2);
        answer.setAnswerId(203);
        answers.add(answer);
        request.setAnswerList(answers);
        request.setEvaluateType("local");
        if (visit) {
            // The first visit city, with its id passed as a string.
            String city = API.getVisitCities().get(0).getId() + "";
            // The second day (index 1) and its first time slot; this throws if there are fewer
            // than two days.
            RegionVisitTimeDateModel day = API.getVisitTimes(city).get(1);
            SubmitOrderRequestModel.VisitInfoBean place = new SubmitOrderRequestModel.VisitInfoBean();
            place.setAddress("南山区 2 号");
            place.setCityId(city);
            place.setVisitDate(day.getDate());
            place.setVisitTimeBegin(day.getConfigList().get(0).getStartTime());
            place.setVisitTimeEnd(day.getConfigList().get(0).getEndTime());
            place.setVisitTimeId(day.getConfigList().get(0).getId());
            request.setVisitInfo(place);
        }
        return API.submitOrder(request).getOrderInfo().getOrderId();
    }
}
