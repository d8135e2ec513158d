package com.devicecheck.app;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as a new user makes it: the privacy dialog, agreeing, then the guide and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppRunnerTest {

    @Test
    public void aNewUserAgreesAndReachesTheHomeScreen() throws Exception {
        String printed = new AppRunner().walk(Arrays.asList("同意", "立即体验"));
        int dialog = printed.indexOf("== Dialog:");
        int guide = printed.indexOf("-> opens com.cyvidex.cqlzahm.activity.GuideActivity");
        int home = printed.indexOf("-> opens com.cyvidex.cqlzahm.activity.FirstPagerActivity");
        assertTrue(printed, dialog >= 0 && printed.indexOf("[同意]", dialog) > dialog);
        assertTrue(printed, guide > dialog && home > guide);
    }
}
