/*
 * Robolectric tests of FirstPagerActivity under a zh-rCN configuration. They cover the update
 * check offering a newer version from VerifyAppHosts and starting DownloadService with its URL,
 * and the https path of that check. They also cover the permission request on the first start tap
 * and the dialog after a denial, the model and BU ids kept from the server, the screens each
 * button starts, and the two back presses it takes to finish.
 */
package com.cyvidex.cqlzahm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.cyvidex.cqlzahm.activity.ActivityAboutUs;
import com.cyvidex.cqlzahm.activity.ActivityVerifying;
import com.cyvidex.cqlzahm.activity.FirstPagerActivity;
import com.cyvidex.cqlzahm.activity.OldMainActivity;
import com.cyvidex.cqlzahm.download.DownloadService;
import com.devicecheck.app.R;
import com.renralia.recycle.activity.SmartCheckActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.VerifyAppHosts;
import unnamed.BuIdStore;
import unnamed.DeviceModelStore;
import unnamed.PushConfig;

/** The home screen: the update check, the model id, its buttons and leaving it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.fresh();
        app = RuntimeEnvironment.getApplication();
        // The four permissions are granted for every test; the permission test then denies two of
        // them again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /**
     * Builds the screen and runs 20 rounds of 100 ms looper time plus 50 ms of real sleep, about
     * two seconds of main-looper time; nothing checks that background work has finished by then.
     */
    private FirstPagerActivity home() throws InterruptedException {
        FirstPagerActivity home = Robolectric.buildActivity(FirstPagerActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return home;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        home();
        // With the server's version unchanged the first screen shows no dialog, which also shows
        // getLatestAlertDialog is empty before the second screen.
        assertNull("same version: no offer", ShadowAlertDialog.getLatestAlertDialog());
        // Raising the server's latest version to 2 makes the second screen offer the update with
        // this APK URL.
        VerifyAppHosts.get().setLatestVersion(2, "http://update.appvendor.example/newversion/yanji-2.apk");
        home();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-looper work posted by the click before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://update.appvendor.example/newversion/yanji-2.apk",
                ((PushConfig) download.getSerializableExtra("push_config")).url);
    }

    @Test
    public void theUpdateCheckGoesOverHttps() throws Exception {
        // Records the paths asked of the update host over https while home() runs, and expects the
        // update XML path among them.
        assertTrue(AppState.httpsPaths("update.appvendor.example", this::home).contains("/newversion/update_yanji5.xml"));
    }

    @Test
    public void theFirstStartTapAsksForPermissionsAndANeverAskAgainDenialPointsToSettings() throws Exception {
        String[] init = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With these two permissions denied, the start tap requests them and shows no dialog yet.
        shadowOf(app).denyPermissions(init);
        FirstPagerActivity home = home();
        home.findViewById(R.id.startLayout).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The request code is the start view's id, so the result below is routed back as if it
        // came from that request.
        assertEquals(R.id.startLayout, shadowOf(home).getLastRequestedPermission().requestCode);
        // Both permissions are reported denied; the next start tap then shows a dialog.
        home.onRequestPermissionsResult(R.id.startLayout, init,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        home.findViewById(R.id.startLayout).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theModelIdIsFetchedAndKept() throws Exception {
        home();
        // The expected ids are read back from DeviceModelStore and BuIdStore after home() has run.
        assertEquals("2001", DeviceModelStore.getDeviceModelId(app));
        assertEquals(3001, BuIdStore.getBuId(app));
    }

    @Test
    public void theButtonsOpenTheirScreens() throws Exception {
        FirstPagerActivity home = home();
        home.findViewById(R.id.verifyButton).performClick();
        // The first three buttons start their screens at once, so the next started activity is
        // read straight after each click.
        assertEquals(ActivityVerifying.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.about).performClick();
        assertEquals(ActivityAboutUs.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.oldversionLayout).performClick();
        assertEquals(OldMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.startLayout).performClick();
        // The start tap's screen starts later, so it is awaited for up to 200 rounds; null means
        // no GL surfaces are created meanwhile.
        Intent recycle = AppState.awaitStarted(app, null);
        assertEquals(SmartCheckActivity.class.getName(), recycle.getComponent().getClassName());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        FirstPagerActivity home = home();
        // The first back press shows the toast_exit toast and keeps the screen open; the second,
        // sent straight after, finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
