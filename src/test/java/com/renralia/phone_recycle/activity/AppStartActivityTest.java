/*
 * Checks the start sequence of AppStartActivity against the server that StandInServer starts. The
 * test builds and runs the splash, then polls until it launches another screen. It then asserts
 * that the splash is finishing, that SmartCheckActivity was launched, and that the verify answer
 * reached DeviceInfo and ApiClient. The launched intent is used to build SmartCheckActivity, whose
 * model label must show DeviceInfo's device name.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.renralia.recycle.activity.SmartCheckActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.StandInServer;
import unnamed.ApiClient;
import unnamed.DeviceInfo;
import unnamed.R;

/** The recycle module's own start: splash, device JSON, verify call, then the check screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    @Test
    public void splashEndsOnceTheDeviceIsVerifiedAndTheCheckOpens() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppStartActivity> splash = Robolectric.buildActivity(AppStartActivity.class).setup();

        Intent next = null;
        // Polls at most 300 times. Each round advances the main looper by 100 ms and sleeps 20 ms
        // of real time so background calls to the server can finish, which gives about 6 s of real
        // time before the assert fails.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Returns null until the splash has started something, and hands out each started
            // intent only once.
            next = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull("the splash never ended", next);
        assertTrue(splash.get().isFinishing());
        assertEquals(SmartCheckActivity.class.getName(), next.getComponent().getClassName());
        // What the stand-in verify host answered for this device's model.
        assertEquals(1, DeviceInfo.getInstance().getStatus());
        assertEquals("Robolectric", ApiClient.getInstance().getVerifyResult().getModel());

        ActivityController<SmartCheckActivity> check = Robolectric.buildActivity(SmartCheckActivity.class, next).setup();
        assertEquals(DeviceInfo.getInstance().getDeviceName(),
                ((TextView) check.get().findViewById(R.id.tv_model)).getText().toString());
        // Runs the check screen through the rest of its lifecycle so it does not stay open past
        // the test.
        check.pause().stop().destroy();
    }
}
