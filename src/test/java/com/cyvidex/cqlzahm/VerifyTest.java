package com.cyvidex.cqlzahm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyvidex.cqlzahm.activity.ActivityVerifySuccess;
import com.cyvidex.cqlzahm.activity.ActivityVerifying;
import com.cyvidex.cqlzahm.logic.Verifier;
import com.utils.libtools.ToolsLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.VerifyAppHosts;
import unnamed.ConfigJsonBuilder;

/** Verify: ActivityVerifying runs VerifyTask against the https verify host and opens the result. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.fresh();
        app = RuntimeEnvironment.getApplication();
        // What the launcher does before: the client key pair and the device facts.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsLib.getInstance().init(start);
        ToolsLib.getInstance().setJsonStr(ConfigJsonBuilder.buildDeviceInfoJson(start));
    }

    private Verifier.VerifiedResult verifyWith(Intent intent) throws InterruptedException {
        Robolectric.buildActivity(ActivityVerifying.class, intent).setup();
        Intent next = AppState.awaitStarted(app, null);
        assertNotNull("no result screen", next);
        assertEquals(ActivityVerifySuccess.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("Extra.Verify.Result");
    }

    @Test
    public void verifyShowsTheServersVerdict() throws Exception {
        Verifier.VerifiedResult result = verifyWith(ActivityVerifying.createIntent(app));
        assertTrue(result.getSerialNumber().startsWith("YJ"));
        Intent show = new Intent(app, ActivityVerifySuccess.class).putExtra("Extra.Verify.Result", result);
        Activity success = Robolectric.buildActivity(ActivityVerifySuccess.class, show).setup().get();
        assertEquals(result.getBrand() + " " + result.getModel(),
                ((TextView) success.findViewById(com.devicecheck.app.R.id.verify_model_name)).getText().toString());
        assertEquals(result.getTitle(),
                ((TextView) success.findViewById(com.devicecheck.app.R.id.verify_result_title)).getText().toString());
    }

    @Test
    public void aKeptResultIsShownUntilARetry() throws Exception {
        VerifyAppHosts server = VerifyAppHosts.get();
        int before = server.verifyRequests();
        String first = verifyWith(ActivityVerifying.createIntent(app)).getContent();
        assertEquals(before + 1, server.verifyRequests());
        assertEquals(first, verifyWith(ActivityVerifying.newIntent(app)).getContent());
        assertEquals(before + 1, server.verifyRequests());
        verifyWith(ActivityVerifying.createIntent(app));
        assertEquals(before + 2, server.verifyRequests());
    }
}
