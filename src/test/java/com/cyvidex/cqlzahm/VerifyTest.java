package com.cyvidex.cqlzahm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvidex.cqlzahm.activity.ActivityVerifySuccess;
import com.cyvidex.cqlzahm.activity.ActivityVerifying;
import com.cyvidex.cqlzahm.logic.Verifier;
import com.devicecheck.app.HostGpu;
import com.devicecheck.app.R;
import com.utils.libtools.ToolsLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.security.interfaces.RSAPublicKey;
import java.time.Duration;

import standin.VerifyAppHosts;
import unnamed.ConfigJsonBuilder;
import unnamed.DeviceUtils;
import unnamed.PrefsHelper;
import unnamed.SystemInfo;
import unnamed.VerifyTask;

/** Verify: ActivityVerifying runs VerifyTask against the https verify host and opens the result, or offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    /**
     * The Robolectric application, used to build intents and read the activity it was last asked
     * to start.
     */
    private Application app;

    /**
     * A bare activity that stands in as the context ToolsLib and the screen-size helpers need.
     */
    private Activity start;

    @Before
    public void setUp() throws Exception {
        // Resets shared app state so no test sees a result or request left over by another.
        AppState.fresh();
        app = RuntimeEnvironment.getApplication();
        // What the launcher does before: the client key pair, the GPU and screen, and the device facts.
        start = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsLib.getInstance().init(start);
        SystemInfo.setGlRenderer(HostGpu.RENDERER);
        SystemInfo.setScreenWidth(DeviceUtils.getScreenWidth(start));
        SystemInfo.setScreenHeight(DeviceUtils.getScreenHeight(start));
        declare();
    }

    private void declare() {
        // Rebuilds the stored JSON from the current Build values, so it must run again after any
        // ShadowBuild change.
        ToolsLib.getInstance().setJsonStr(ConfigJsonBuilder.buildDeviceInfoJson(start));
    }

    private Activity showResult(Verifier.VerifiedResult result) {
        // The extra key must match the one verifyWith reads back from the started intent.
        Intent show = new Intent(app, ActivityVerifySuccess.class).putExtra("Extra.Verify.Result", result);
        return Robolectric.buildActivity(ActivityVerifySuccess.class, show).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Verifier.VerifiedResult verifyWith(Intent intent) throws InterruptedException {
        Robolectric.buildActivity(ActivityVerifying.class, intent).setup();
        // Fails with "no result screen" when no activity start is observed.
        Intent next = AppState.awaitStarted(app, null);
        assertNotNull("no result screen", next);
        assertEquals(ActivityVerifySuccess.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("Extra.Verify.Result");
    }

    @Test
    public void verifyShowsTheServersVerdict() throws Exception {
        // The reply comes encrypted to the app's 2048-bit client key.
        RSAPublicKey key = (RSAPublicKey) ToolsLib.getInstance().getClientKey().get("RSAPublicKey");
        assertEquals(2048, key.getModulus().bitLength());
        Verifier.VerifiedResult result = verifyWith(ActivityVerifying.createIntent(app));
        // The serial number comes back with a "YJ" prefix.
        assertTrue(result.getSerialNumber().startsWith("YJ"));
        Activity success = showResult(result);
        // The model line is brand and model joined by one space.
        assertEquals(result.getBrand() + " " + result.getModel(), text(success, R.id.verify_model_name));
        assertEquals("验机通过：硬件与申报一致", text(success, R.id.verify_result_title));
    }

    @Test
    public void aTaskStartedWithNoArgumentsVerifiesAndTheResultIsKeptInItsOwnFile() throws Exception {
        PrefsHelper.getInstance(app); // as the launcher's privacy check does first
        // A one-element array, because the lambda may only capture effectively final locals.
        final Verifier.VerifiedResult[] verified = new Verifier.VerifiedResult[1];
        new VerifyTask(app, true, result -> verified[0] = result).execute();
        // Polls at most 200 times, each advancing the main looper clock by 100 ms and sleeping 50
        // ms of real time, so about 20 s simulated and 10 s wall time. It stops as soon as the
        // callback fills the slot.
        for (int i = 0; i < 200 && verified[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull(verified[0]);
        // With "" as the default, a missing entry passes only if the content itself is empty.
        assertEquals(verified[0].getContent(), app.getSharedPreferences(app.getPackageName() + "obmedor_sp_verify", 0)
                .getString("verify_result_content", ""));
    }

    @Test
    public void hardwareThatDiffersFromTheRecordIsNamedAndARenamedModelShowsItsNewName() throws Exception {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("MI 8");
        declare();
        Activity success = showResult(verifyWith(ActivityVerifying.createIntent(app)));
        String title = text(success, R.id.verify_result_title);
        // The actual title is the failure message. It must name both the GPU and the screen
        // resolution as mismatched.
        assertTrue(title, title.startsWith("验机未通过") && title.contains("GPU型号") && title.contains("屏幕分辨率"));
        // The test sets the model to "MI 8", but the screen expects its renamed form.
        assertEquals("Xiaomi Mi 8 (2018)", text(success, R.id.verify_model_name));
    }

    @Test
    public void anUnknownPhoneFailsAndRetryAsksAgain() throws Exception {
        ShadowBuild.setModel("Nokia 3310");
        declare();
        VerifyAppHosts server = VerifyAppHosts.get();
        int before = server.verifyRequests();
        Activity verifying = Robolectric.buildActivity(ActivityVerifying.class, ActivityVerifying.createIntent(app)).setup().get();
        View retry = awaitRetry(verifying);
        assertEquals(app.getString(R.string.verifi_failed), text(verifying, R.id.verifying_status));
        // The failed attempt made exactly one request.
        assertEquals(before + 1, server.verifyRequests());
        retry.performClick();
        // Clicking retry resets the status text at once, before the looper is idled.
        assertEquals(app.getString(R.string.verifi_status), text(verifying, R.id.verifying_status));
        awaitRetry(verifying);
        assertEquals(before + 2, server.verifyRequests());
        // Neither failed attempt opened a result screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static View awaitRetry(Activity verifying) throws InterruptedException {
        View retry = verifying.findViewById(R.id.verifying_retry);
        // Same bounds as the task poll above: up to 200 rounds until retry becomes visible.
        for (int i = 0; i < 200 && retry.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        return retry;
    }

    @Test
    public void aKeptResultIsShownUntilARetry() throws Exception {
        VerifyAppHosts server = VerifyAppHosts.get();
        int before = server.verifyRequests();
        String first = verifyWith(ActivityVerifying.createIntent(app)).getContent();
        assertEquals(before + 1, server.verifyRequests());
        // newIntent shows the kept result without a new request, while createIntent below asks the
        // server again.
        assertEquals(first, verifyWith(ActivityVerifying.newIntent(app)).getContent());
        assertEquals(before + 1, server.verifyRequests());
        verifyWith(ActivityVerifying.createIntent(app));
        assertEquals(before + 2, server.verifyRequests());
    }
}
