package com.devicecheck.app;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start as a new user makes it: the privacy dialog, agreeing, then the guide and the home screen; and the
 * steps beside taps by words: typing, a tap by id, the back key and a step that comes on the input.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunnerTest {

    @Test
    public void aNewUserAgreesAndReachesTheHomeScreen() throws Exception {
        String printed = new AppRunner().walk(Arrays.asList("同意", "立即体验"));
        int dialog = printed.indexOf("== Dialog:");
        int guide = printed.indexOf("-> opens com.cyvidex.cqlzahm.activity.GuideActivity");
        int home = printed.indexOf("-> opens com.cyvidex.cqlzahm.activity.FirstPagerActivity");
        // The agree button must come after the dialog header, so it is the dialog's own button and
        // not text from another screen.
        assertTrue(printed, dialog >= 0 && printed.indexOf("[同意]", dialog) > dialog);
        // Only this order passes: the dialog, then the guide opens, then the home screen opens.
        assertTrue(printed, guide > dialog && home > guide);
    }

    @Test
    public void aUserTypesTapsByIdAndGoesBackWithAStepFromTheInput() throws Exception {
        // Steps from the stream run after the listed ones, so "@back" comes after the tap by id.
        String printed = new AppRunner().walk(
                Arrays.asList("com.renralia.phone_recycle.activity.ChooseAlipayActivity", "请输入真实姓名=张三", "#tv_right_text"),
                new ByteArrayInputStream("@back\n".getBytes(StandardCharsets.UTF_8)));
        int typed = printed.indexOf("-- type \"张三\" into <请输入真实姓名>");
        int tapped = printed.indexOf("-- tap #tv_right_text");
        int back = printed.indexOf("-- back");
        assertTrue(printed, printed.indexOf("<请输入真实姓名>") >= 0 && typed > 0);
        assertTrue(printed, printed.indexOf("[张三]", typed) > typed && tapped > typed);
        // The tap by id leaves the account empty, so the toast must come after the tap.
        assertTrue(printed, printed.indexOf("== Toast: 支付宝账号不能为空", tapped) > tapped && back > tapped);
        // The back key on this first screen closes the app.
        assertTrue(printed, printed.indexOf("== The app has closed.", back) > back);
    }
}
