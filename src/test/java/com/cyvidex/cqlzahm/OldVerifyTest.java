/*
 * Robolectric test of the old verify flow. A click on NewVerifyMainActivity's button starts
 * NewVerifyActivity, which is built from that intent and left to run until it starts
 * WXOKResultActivity. That intent must carry a wxVerifyCode beginning with YJ, and the result
 * screen must show the same code.
 */
package com.cyvidex.cqlzahm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyvidex.cqlzahm.activity.NewVerifyActivity;
import com.cyvidex.cqlzahm.activity.NewVerifyMainActivity;
import com.cyvidex.cqlzahm.activity.WXOKResultActivity;
import com.devicecheck.app.R;
import com.utils.libtools.ToolsLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConfigJsonBuilder;

/** The old verify screens: NewVerifyMainActivity, NewVerifyActivity, then the code on WXOKResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldVerifyTest {
    @Test
    public void verifyingShowsTheCode() throws Exception {
        AppState.fresh();
        Application app = RuntimeEnvironment.getApplication();
        Activity main = Robolectric.buildActivity(NewVerifyMainActivity.class).setup().get();
        // ToolsLib is given the main activity and the device info JSON from ConfigJsonBuilder
        // before the verify button is clicked.
        ToolsLib.getInstance().init(main);
        ToolsLib.getInstance().setJsonStr(ConfigJsonBuilder.buildDeviceInfoJson(main));
        main.findViewById(R.id.millet_verify_main_button).performClick();
        Intent verify = shadowOf(app).getNextStartedActivity();
        assertEquals(NewVerifyActivity.class.getName(), verify.getComponent().getClassName());
        // The built activity is not kept; only the intent it starts next is checked.
        Robolectric.buildActivity(NewVerifyActivity.class, verify).setup();
        // No GL surfaces are created while waiting; a null return, when nothing starts within 200
        // rounds, fails at the next line.
        Intent done = AppState.awaitStarted(app, null);
        assertEquals(WXOKResultActivity.class.getName(), done.getComponent().getClassName());
        String code = done.getStringExtra("wxVerifyCode");
        assertTrue(code.startsWith("YJ"));
        Activity result = Robolectric.buildActivity(WXOKResultActivity.class, done).setup().get();
        assertEquals(code, ((TextView) result.findViewById(R.id.wx_verify_code)).getText().toString());
    }
}
