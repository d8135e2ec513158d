package com.renralia.phone_recycle.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

/** What the order and search screens' tests share: the module set up as RecycleSdk.initWithInfo does, a login, orders. */
final class Screens {

    static final ApiClient API = ApiClient.getInstance();

    private Screens() {
    }

    static Application setUp() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        API.initialize(app);
        return app;
    }

    /** Lets the app's worker threads and main looper run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** The next activity the screen (or the app's context) started, once one is started. */
    static Intent next(Activity screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A mobile login as ChoosePaywayActivity makes it: the text message's code, then thirdParty. */
    static void login(String mobile) {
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
            String city = API.getVisitCities().get(0).getId() + "";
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
