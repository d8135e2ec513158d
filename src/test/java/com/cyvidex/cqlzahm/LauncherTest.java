/*
 * Robolectric tests of NewStartActivity and its privacy dialog: the agree text leads on, the two
 * links open WebBrowserActivity and the refuse text finishes the screen. They then check the
 * screen started next: GuideActivity when the server offers a guide app, FirstPagerActivity when
 * it offers none, and OldMainActivity under an en-rUS locale. The started intents carry GL and
 * screen values taken from the surfaces AppState.awaitStarted creates.
 */
package com.cyvidex.cqlzahm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cyvidex.cqlzahm.activity.FirstPagerActivity;
import com.cyvidex.cqlzahm.activity.GuideActivity;
import com.cyvidex.cqlzahm.activity.NewStartActivity;
import com.cyvidex.cqlzahm.activity.OldMainActivity;
import com.devicecheck.app.HostGpu;
import com.devicecheck.app.R;
import com.google.gson.JsonArray;
import com.obmedor.Utility.widget.WebBrowserActivity;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.VerifyAppHosts;

/** The program's start: NewStartActivity's privacy dialog, then the route by locale and first start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LauncherTest {
    /**
     * Captured when each test instance is created, before setUp changes it, so tearDown can
     * restore the JVM-wide default locale for later tests.
     */
    private final Locale locale = Locale.getDefault();
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.fresh();
        // Both the configuration qualifiers and the JVM default locale are Chinese here; the
        // en-rUS test changes both.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Starts the launcher, answers its privacy dialog (if it shows) and returns the screen it goes to. */
    private Intent start(boolean expectDialog) throws InterruptedException {
        Activity start = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing exactly when one is expected; when none is expected the agree
        // click is skipped.
        assertEquals(expectDialog, dialog != null && dialog.isShowing());
        if (expectDialog) {
            dialog.findViewById(R.id.agree_text).performClick();
        }
        // The launcher is passed in so GL surfaces are created on it each round until it starts
        // the next screen.
        return AppState.awaitStarted(app, start);
    }

    @Test
    public void firstRunAgreesThenGuidesTheAdvertisedApp() throws Exception {
        Intent next = start(true);
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // Extra_Guide holds the advertised app, and GlRenderer holds the renderer that HostGpu
        // reports.
        assertNotNull(next.getParcelableExtra("Extra_Guide"));
        assertEquals(HostGpu.RENDERER, next.getStringExtra("GlRenderer"));
    }

    @Test
    public void withoutAGuideAppTheHomeOpensAndAgreeingIsRemembered() throws Exception {
        // An empty guide app list sends the first start to the home screen.
        VerifyAppHosts.get().setGuideApps(new JsonArray());
        Intent next = start(true);
        assertEquals(FirstPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HostGpu.VENDOR, next.getStringExtra("GLVendor"));
        assertTrue(next.getIntExtra("ScreenRealWidth", 0) > 0);
        // Clearing the recorded dialog lets the second start show that no dialog appears once
        // agreement has been kept.
        ShadowDialog.reset();
        assertEquals(FirstPagerActivity.class.getName(), start(false).getComponent().getClassName());
    }

    @Test
    public void thePrivacyLinksOpenTheirPagesAndRefusingClosesTheApp() {
        Activity start = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) dialog.findViewById(R.id.privacy_policy);
        // Exactly two clickable spans are expected. In getSpans order, the first must open the
        // userreg_url page and the second the privacypolicy_url page.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(app.getString(i == 0 ? R.string.userreg_url : R.string.privacypolicy_url), page.getStringExtra("url"));
        }
        // Refusing the agreement finishes the launcher.
        dialog.findViewById(R.id.refuse_text).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void otherLocalesGoToTheOldMainScreen() throws Exception {
        // Locale.US matches the en-rUS qualifier on this test, which overrides the class's zh-rCN.
        Locale.setDefault(Locale.US);
        Intent next = start(true);
        assertEquals(OldMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("Extra_Guide"));
    }
}
