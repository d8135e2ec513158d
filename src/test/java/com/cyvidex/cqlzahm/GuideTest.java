/*
 * Robolectric tests of GuideActivity built from the app model that GuideAppTask fetches. They
 * check the point layout's child count and that the visible start button starts DownloadService
 * with the advertised APK URL only while the guide checkbox is ticked. FirstPagerActivity opens
 * either way, and the guide finishes. A further test records the https paths asked of the CDN host
 * while the guide is built.
 */
package com.cyvidex.cqlzahm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyvidex.cqlzahm.activity.FirstPagerActivity;
import com.cyvidex.cqlzahm.activity.GuideActivity;
import com.cyvidex.cqlzahm.download.DownloadService;
import com.cyvidex.cqlzahm.model.GuideAppDownloadModel;
import com.devicecheck.app.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GuideAppTask;
import unnamed.PushConfig;

/** The guide: its pages with the advertised app's, and the last page's start button. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the server's file data, with no PrefsHelper singletons left from
        // an earlier test.
        AppState.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity guide() throws Exception {
        // The app as the launcher fetches it from the guide host.
        final GuideAppDownloadModel[] advertised = new GuideAppDownloadModel[1];
        new GuideAppTask(app, new GuideAppTask.GuideCallback() {
            @Override
            public void onGuideLoaded(GuideAppDownloadModel model) {
                advertised[0] = model;
            }

            @Override
            public void onNoGuide() {
            }
        }).execute();
        // Up to 100 rounds: each advances the main looper by 100 ms so posted callbacks run, then
        // sleeps 50 ms of real time for background work. If onNoGuide fires, the loop runs out and
        // the intent carries a null model.
        for (int i = 0; i < 100 && advertised[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Intent intent = new Intent(app, GuideActivity.class).putExtra("Extra_Guide", advertised[0]);
        Activity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper before the screen is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return guide;
    }

    /** The start button showing, on the last page. */
    private View startButton(View view) {
        // An invisible view ends the search down that branch, so a start button inside a hidden
        // parent is not found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.startButton) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = startButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTickedAppIsDownloadedAndTheHomeOpens() throws Exception {
        Activity guide = guide();
        assertEquals(4, ((ViewGroup) guide.findViewById(R.id.point_layout)).getChildCount());
        // When no visible start button exists, startButton returns null and the test fails with a
        // NullPointerException.
        startButton(guide.getWindow().getDecorView()).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://cdn.vendor.example/apps/cleaner.apk", ((PushConfig) download.getSerializableExtra("push_config")).url);
        assertEquals(FirstPagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theGuideListComesOverHttps() throws Exception {
        // httpsPaths swaps in a recording handler for the host, runs guide, restores the original
        // handler and returns only the paths that were asked for over https.
        assertTrue(AppState.httpsPaths("cdn.vendor.example", this::guide).contains("/splashad/splashAdList.json"));
    }

    @Test
    public void anUntickedAppIsNotDownloaded() throws Exception {
        Activity guide = guide();
        // The checkbox is reached through GuideActivity's static getter and unticked before the
        // click.
        GuideActivity.getGuideCheckBox().setChecked(false);
        startButton(guide.getWindow().getDecorView()).performClick();
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(FirstPagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
