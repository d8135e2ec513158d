/*
 * Runs the device check screen end to end under Robolectric, with shadows standing in for the
 * hardware: Wi-Fi scan results, recorded sound, light and gyroscope sensors, a ready SIM, and in
 * one test two cameras. Each test builds the screen, then deviceAndUser is called tick by tick
 * until the result text leaves its "checking" state. On each tick it sends sensor readings, feeds
 * camera previews once per visible view, and plays the user for the one screen or call the check
 * started. After the run, the test reads the verdicts back from the ApiClient cache store by
 * option key and checks the buttons each outcome shows.
 */
package com.renralia.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.TextView;
import com.renralia.phone_recycle.activity.AppStartActivity;
import com.renralia.phone_recycle.activity.EvaluatePriceActivity;
import com.renralia.phone_recycle.activity.MyOrderListActivity;
import com.renralia.phone_recycle.activity.SearchPhoneActivity;
import com.renralia.recycle.activity.ArtificialPageActivity;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.renralia.recycle.activity.TouchActivity;
import com.renralia.recycle.modelreflect.CallCheckItem;
import com.renralia.recycle.modelreflect.CheckItem;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import standin.StandInServer;
import unnamed.ApiClient;
import unnamed.ConfigJsonBuilder;
import unnamed.DeviceInfo;
import unnamed.OptionSelection;
import unnamed.R;
import unnamed.SelectActionModel;

/** The automatic check as a user runs it from SmartCheckActivity, on a device that answers every check. */
@RunWith(RobolectricTestRunner.class)
public class SmartCheckActivityTest {

    private Application app;
    private SensorManager sensors;
    private Sensor light;
    private Sensor gyro;
    /**
     * Grows by 0.5 on every tick, so the gyroscope's x value differs from one reading to the next
     * (0.5, 1.0, 1.5, ...) instead of repeating.
     */
    private float turn;
    private SmartCheckActivity check;
    /**
     * Ids of camera views that have already had their surface and a frame; JUnit makes a new test
     * instance per test, so this starts empty each time.
     */
    private final java.util.Set<Integer> previewed = new java.util.HashSet<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // xUtils must be initialised with the application before any of its x.* helpers are used.
        org.xutils.x.Ext.init(app);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A single scan result gives the Wi-Fi check a non-empty scan list; the first test expects
        // "ok" for wifi.
        shadowOf(wifi).setScanResults(Collections.singletonList(new ScanResult()));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    // Alternating +500 and -500 makes every read a loud square wave rather than
                    // silence: a read of 4 at offset 0 fills 500, -500, 500, -500.
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 500 : -500);
                }
                // Reporting the full requested count means every read comes back complete, never
                // short.
                return sizeInShorts;
            }
        });
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(light);
        shadowOf(sensors).addSensor(gyro);
        // Both sensors are registered and the gyroscope feature is declared, so a check that asks
        // either way finds a gyroscope.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        DeviceInfo.getInstance().setOk(false);
    }

    @After
    public void tearDown() {
        // The audio source is static and would otherwise carry over into later tests.
        ShadowAudioRecord.clearSource();
    }

    /**
     * One tick of the device and the user: light and motion readings, the call answered and hung up, the
     * touch check skipped; the screens the check starts open as the system would open them.
     */
    private void deviceAndUser() {
        // Advanced before sending, so the first gyroscope event of a test already carries 0.5.
        turn += 0.5f;
        try {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {80f, 0f, 0f}).build(), light);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(gyro).setValues(new float[] {turn, 0f, 0f}).build(), gyro);
        } catch (java.util.ConcurrentModificationException e) {
            // Robolectric's sensor manager is not thread-safe and the checks register on their own threads:
            // the readings come again on the next tick.
        }
        // The camera feature is only set in the unpriceable-phone test; in the first test the
        // camera views are left alone and camera is expected to fail.
        if (app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            pointTheCameraAtSomething(R.id.camera_test_view);
            pointTheCameraAtSomething(R.id.camera_front_test_view);
        }
        // Each call consumes only the oldest started intent; any others wait for later ticks.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return;
        }
        // An implicit intent such as the call has no component, so the empty string keeps the
        // comparisons below from failing on null.
        String target = next.getComponent() == null ? "" : next.getComponent().getClassName();
        if (Intent.ACTION_CALL.equals(next.getAction())) {
            assertEquals("tel:10086", next.getDataString());
            TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // Going off-hook and then back to idle looks to the call check like a call that was
            // answered and hung up.
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        } else if (target.equals(ArtificialPageActivity.class.getName())) {
            ArtificialPageActivity page = Robolectric.buildActivity(ArtificialPageActivity.class, next).setup().get();
            // Pressing the instruction page's bottom button lets the check go on to its own
            // screen.
            page.findViewById(R.id.btnBottom).performClick();
        } else if (target.equals(TouchActivity.class.getName())) {
            TouchActivity touch = Robolectric.buildActivity(TouchActivity.class, next).setup().get();
            // Skipping and then confirming the dialog makes the touch check fail; the first test
            // expects "no" for touch.
            touch.findViewById(R.id.btn_skip).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            // The call check brings the check screen back to the front: the same screen (singleTask).
            assertEquals(SmartCheckActivity.class.getName(), target);
        }
    }

    /** A camera view the check shows gets its surface, then a preview frame with a picture in it. */
    private void pointTheCameraAtSomething(int viewId) {
        View view = check.findViewById(viewId);
        // The visibility test comes first, so a hidden view is not recorded and can still be fed
        // if it is shown later; add returns false for an id already present, so each view is fed
        // once.
        if (view.getVisibility() == View.VISIBLE && previewed.add(viewId)) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            ((SurfaceHolder.Callback) view).surfaceCreated(holder);
            ((SurfaceHolder.Callback) view).surfaceChanged(holder, 0, 320, 240);
            // 320 × 240 × 3 / 2 = 115200 bytes, the size of an NV21 frame at 320×240: a 76800-byte
            // Y plane plus 38400 bytes of interleaved chroma.
            byte[] frame = new byte[320 * 240 * 3 / 2];
            for (int i = 0; i < frame.length; i++) {
                // Values cycle from 20 to 219 (i = 0 gives 20, i = 199 gives 219, i = 200 gives 20
                // again), so the picture is neither black nor flat.
                frame[i] = (byte) (i % 200 + 20);
            }
            ((Camera.PreviewCallback) view).onPreviewFrame(frame, null);
        }
    }

    private String resultText() {
        return ((TextView) check.findViewById(R.id.tv_check_result)).getText().toString();
    }

    private void runUntilVerdict() throws InterruptedException {
        final String checking = app.getString(R.string.checking);
        // The run counts as over as soon as the result view shows anything other than the
        // "checking" text; each tick in between is one deviceAndUser call, and 120 is the limit
        // handed to Device.until.
        Device.until(() -> !resultText().equals(checking), this::deviceAndUser, 120);
    }

    private static String cached(String key) {
        // Linear search by option key; the first match wins, and null means the check stored no
        // answer under that key.
        for (OptionSelection selection : ApiClient.getInstance().getCacheStore().getSelections()) {
            if (selection.getOptionKey().equals(key)) {
                return selection.getAnswerKey();
            }
        }
        return null;
    }

    @Test
    public void theAutomaticRunChecksEveryItemAndEndsFinishedWithTheNextStep() throws Exception {
        // The module's own start: the splash loads this device's verify result, sets the price callback and
        // opens the check screen.
        Robolectric.buildActivity(AppStartActivity.class).setup();
        // A one-slot array, because the lambda below cannot assign a local variable; the intent is
        // consumed inside the condition, so it has to be kept there.
        final Intent[] started = new Intent[1];
        Device.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, null, 60);
        assertEquals(SmartCheckActivity.class.getName(), started[0].getComponent().getClassName());
        // Building from the splash's own intent passes its extras on to the check screen.
        check = Robolectric.buildActivity(SmartCheckActivity.class, started[0]).setup().get();

        runUntilVerdict();

        assertEquals(app.getString(R.string.auto_check_finish), resultText());
        // Read by field name, so renaming that field in SmartCheckActivity breaks this test.
        List<CheckItem> items = ReflectionHelpers.getField(check, "checkItems");
        assertEquals(11, items.size());
        for (CheckItem item : items) {
            // No item may be left pending: each one ended as either passed or failed.
            assertTrue(item.getName(), item.getStatus() == CheckItem.STATUS_TRUE || item.getStatus() == CheckItem.STATUS_FALSE);
        }
        assertEquals(100, (int) ReflectionHelpers.getField(check.findViewById(R.id.percent_ring), "maxProgress"));
        // Each verdict is in the cache under its key; the camera-less phone and the skipped touch check fail.
        String[] passed = {"wifi", "speaker", "microphone", "lock", "induction", "bluetooth", "gyroscope", "shake", "dial", "startup"};
        for (String key : passed) {
            assertEquals(key, "ok", cached(key));
        }
        assertEquals("no", cached("camera"));
        assertEquals("no", cached("touch"));
        assertEquals(CheckItem.STATUS_FALSE, items.get(10).getStatus());
        // Only the presence of an entry for ram is required; its value depends on the machine
        // running the test.
        assertNotNull(cached("ram"));
        assertEquals(View.VISIBLE, check.findViewById(R.id.btn_next_step_container).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.checkAgain).getVisibility());

        // Next step: the questions, with what the checks answered already applied.
        check.findViewById(R.id.btn_next_step_container).performClick();
        Intent questions = shadowOf(app).getNextStartedActivity();
        assertEquals(ArtificialSelectScrollListActivity.class.getName(), questions.getComponent().getClassName());
        SelectActionModel model = (SelectActionModel) questions.getSerializableExtra("ACTION_MODEL");
        for (unnamed.ProductOption option : model.getOption().getProducts().get(0).getOptions()) {
            if (option.getKey().equals("wifi") || option.getKey().equals("touch")) {
                assertTrue(option.isSelected());
                // The answer preselected in the questions is the one whose key matches the cached
                // verdict: "ok" for wifi and "no" for touch.
                assertEquals(cached(option.getKey()), option.getAnswers().get(option.getSelectedIndex()).getKey());
            }
        }
        // The listener set during the splash start is still in place after the whole run.
        assertNotNull(ApiClient.getInstance().getListener());
    }

    /** A phone that lets no app lay a window over the others (the call prompt's overlay). */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class NoOverlayWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Only toast-type windows are refused, with the exception Android raises for a denied
            // window type; every other window goes through to the normal shadow.
            if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_TOAST) {
                throw new WindowManager.BadTokenException("permission denied for window type 2005");
            }
            super.addView(view, params);
        }
    }

    private String promptAfter(String action) {
        // Limited to this package, so only the app's own receivers get it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        // Draining the main looper runs the receiver and shows its toast before the text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reads the custom layout's text view; if no toast was shown, getLatestToast gives null
        // and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_info)).getText().toString();
    }

    @Test
    @Config(shadows = NoOverlayWindowManager.class)
    public void withoutAnOverlayEachCallPromptShowsAsAToast() throws Exception {
        ActivityController<SmartCheckActivity> controller = Robolectric.buildActivity(SmartCheckActivity.class).setup();
        check = controller.get();
        assertEquals(app.getString(R.string.start_call), promptAfter(CallCheckItem.ACTION_CALL));
        // The toast text shown for a cancel is not checked.
        promptAfter(CallCheckItem.ACTION_CANCEL);
        // The prompt's repeating stops with the cancel; the next call check asks again.
        Thread.sleep(1000);
        assertEquals(app.getString(R.string.start_call), promptAfter(CallCheckItem.ACTION_CALL));
        assertEquals(app.getString(R.string.end_call), promptAfter(CallCheckItem.ACTION_END_CALL));
        // Running the controller through to destroy ends the screen's lifecycle inside this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPhoneTheServerCannotPriceEndsNotRecyclableAndOffersTheOtherWays() throws Exception {
        // The model name this test's title describes as one the server cannot price.
        ShadowBuild.setModel("Nokia 3310");
        // This phone has cameras: the camera check shows their previews and judges what they see.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Facing values follow Camera.CameraInfo: 0 is the back camera, 1 the front one.
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        ApiClient.getInstance().initialize(app);
        DeviceInfo.getInstance().init(app);
        // The client, the device info and the current info are all loaded before the screen is
        // built, so the check sees this model.
        ApiClient.getInstance().loadCurrentInfo(ConfigJsonBuilder.buildDeviceInfoJson(app));
        ActivityController<SmartCheckActivity> controller = Robolectric.buildActivity(SmartCheckActivity.class).setup();
        check = controller.get();

        runUntilVerdict();

        assertEquals(app.getString(R.string.auto_check_not_recycle), resultText());
        // The next-step button is INVISIBLE here rather than GONE, while the finish container
        // takes its place.
        assertEquals(View.INVISIBLE, check.findViewById(R.id.btn_next_step_container).getVisibility());
        assertEquals("ok", cached("camera"));
        assertEquals(View.GONE, check.findViewById(R.id.camera_front_test_view).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.btn_next_finish_container).getVisibility());

        // The two ways on: another phone's price, and my orders.
        assertTrue(check.findViewById(R.id.text_other_phone_container).performClick());
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchPhoneActivity.class.getName(), search.getComponent().getClassName());
        Robolectric.buildActivity(SearchPhoneActivity.class, search).setup().pause().stop().destroy();
        assertTrue(check.findViewById(R.id.text_order_list).performClick());
        Intent orders = shadowOf(app).getNextStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), orders.getComponent().getClassName());
        Robolectric.buildActivity(MyOrderListActivity.class, orders).setup().pause().stop().destroy();

        // Check again: every row back to the start and the run begins anew.
        assertTrue(check.findViewById(R.id.checkAgain).performClick());
        assertEquals(app.getString(R.string.checking), resultText());
        assertEquals(View.INVISIBLE, check.findViewById(R.id.checkAgain).getVisibility());
        List<CheckItem> items = ReflectionHelpers.getField(check, "checkItems");
        assertTrue(items.get(items.size() - 1).getStatus() != CheckItem.STATUS_FALSE);

        // Back asks whether to leave the check; confirming leaves.
        assertTrue(check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the work posted by the dialog's click run before finishing
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());
        controller.pause().stop().destroy();
    }
}
