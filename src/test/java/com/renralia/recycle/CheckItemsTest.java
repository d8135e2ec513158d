/*
 * Runs each check item through Device.run, which calls check(app) on a worker thread while the
 * test thread idles the main looper and plays the device's part once per tick. Robolectric shadows
 * set what the device reports (scan results, audio samples, Bluetooth support, screen state,
 * sensor events, SIM state), and assertVerdict compares both the returned status and the answer
 * the item cached in ApiClient's cache store under its key. DeviceInfo's ok flag outlives a single
 * test, so it is cleared before and after each one. Where a check waits on the device (a scan
 * broadcast, an adapter coming on, a placed call, the touch screen), the tick runnable delivers
 * that event.
 */
package com.renralia.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import com.renralia.recycle.modelreflect.BlueToothCheckItem;
import com.renralia.recycle.modelreflect.CallCheckItem;
import com.renralia.recycle.modelreflect.CameraCheckItem;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.modelreflect.GanyingCheckItem;
import com.renralia.recycle.modelreflect.GyroCheckItem;
import com.renralia.recycle.modelreflect.LockCheckAPI21Item;
import com.renralia.recycle.modelreflect.MicroCheckItem;
import com.renralia.recycle.modelreflect.ShakeCheckItem;
import com.renralia.recycle.modelreflect.SpeakerCheckItem;
import com.renralia.recycle.modelreflect.TouchCheckItem;
import com.renralia.recycle.modelreflect.WifiCheckItem;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;
import unnamed.ActivityLauncher;
import unnamed.ApiClient;
import unnamed.DeviceInfo;
import unnamed.OptionSelection;
import unnamed.R;

/** Each check item's rule on what the device reports: its verdict row and the answer it caches. */
@RunWith(RobolectricTestRunner.class)
public class CheckItemsTest {

    private Application app;

    @Before
    public void setUp() {
        // The context every check item receives and every system service here comes from.
        app = RuntimeEnvironment.getApplication();
        // The camera verdict of an earlier run is kept for the app's life.
        DeviceInfo.getInstance().setOk(false);
    }

    @After
    public void tearDown() {
        // Static shadow state carries over to later tests, so the audio source and Bluetooth
        // support go back to their defaults.
        ShadowAudioRecord.clearSource();
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        DeviceInfo.getInstance().setOk(false);
    }

    private CheckItem.CheckResult check(final CheckItem item, Runnable device) throws Exception {
        // A null device runnable means the tick only idles the main looper.
        return Device.run(() -> item.check(app), device);
    }

    private static String cached(String key) {
        // Scans the cache in order and returns the first selection whose option key matches; an
        // unknown key gives null, which then fails the equality in assertVerdict.
        for (OptionSelection selection : ApiClient.getInstance().getCacheStore().getSelections()) {
            if (selection.getOptionKey().equals(key)) {
                return selection.getAnswerKey();
            }
        }
        return null;
    }

    private void assertVerdict(CheckItem.CheckResult result, int status, String key, String answer) {
        // Status and cached answer are checked together, so an item that reports a verdict without
        // caching it still fails.
        assertEquals(status, result.getStatus());
        assertEquals(answer, cached(key));
    }

    @Test
    public void wifiPassesWhenTheScanFindsNetworksAndFailsOnAnEmptyScan() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // One default scan result is enough for the item to pass.
        shadowOf(wifi).setScanResults(Collections.singletonList(new ScanResult()));
        assertVerdict(check(new WifiCheckItem(), null), CheckItem.STATUS_TRUE, "wifi", "ok");

        shadowOf(wifi).setScanResults(new ArrayList<>());
        // The scan ends with nothing found: the device still says the scan is done.
        Runnable scanDone = () -> app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        CheckItem.CheckResult result = check(new WifiCheckItem(), scanDone);
        assertVerdict(result, CheckItem.STATUS_FALSE, "wifi", "no");
        // The failing result carries the exception string as its text.
        assertEquals(app.getString(R.string.exception), result.getCheckResult());
    }

    @Test
    public void microphonePassesOnSoundAndFailsOnSilence() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Fills the requested range with alternating +300 and -300 samples and reports it
                // fully read, giving the item a non-silent signal.
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 300 : -300);
                }
                return sizeInShorts;
            }
        });
        assertVerdict(check(new MicroCheckItem(), null), CheckItem.STATUS_TRUE, "microphone", "ok");

        // Without this source the item must report the microphone as failed.
        ShadowAudioRecord.clearSource();
        assertVerdict(check(new MicroCheckItem(), null), CheckItem.STATUS_FALSE, "microphone", "no");
    }

    @Test
    public void speakerBluetoothCameraAndGyroscopeWithoutSensor() throws Exception {
        assertVerdict(check(new SpeakerCheckItem(), null), CheckItem.STATUS_TRUE, "speaker", "ok");

        assertVerdict(check(new BlueToothCheckItem(), null), CheckItem.STATUS_TRUE, "bluetooth", "ok");
        // The passing check has left the default adapter switched on.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // With Bluetooth unsupported the same item fails and caches no.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertVerdict(check(new BlueToothCheckItem(), null), CheckItem.STATUS_FALSE, "bluetooth", "no");

        // No camera at all fails at once; a camera the preview views judged good passes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        CheckItem.CheckResult noCamera = check(new CameraCheckItem(), null);
        assertVerdict(noCamera, CheckItem.STATUS_FALSE, "camera", "no");
        assertEquals(app.getString(R.string.not_has_camera), noCamera.getCheckResult());
        DeviceInfo.getInstance().setOk(true);
        // The camera feature is still off from above, yet with DeviceInfo's ok flag set the item
        // passes.
        assertVerdict(check(new CameraCheckItem(), null), CheckItem.STATUS_TRUE, "camera", "ok");

        // A phone without a gyroscope is not marked down for it.
        CheckItem.CheckResult noGyro = check(new GyroCheckItem(), null);
        // A pass without a sensor, but the result text says the feature is unsupported rather than
        // reporting a reading.
        assertVerdict(noGyro, CheckItem.STATUS_TRUE, "gyroscope", "ok");
        assertEquals(app.getString(R.string.no_support), noGyro.getCheckResult());
    }

    /** An adapter that, as a phone's does, comes on a moment after it is asked to. */
    @Implements(BluetoothAdapter.class)
    public static class SlowBluetoothAdapter extends ShadowBluetoothAdapter {
        /**
         * Written by enable() on the worker thread and read by the tick on the test thread, hence
         * volatile.
         */
        volatile boolean asked;

        @Implementation
        @Override
        protected boolean enable() {
            // Records the request and reports success without changing the adapter's state; the
            // tick turns it on afterwards.
            asked = true;
            return true;
        }
    }

    @Test
    @Config(shadows = SlowBluetoothAdapter.class)
    public void bluetoothSwitchedOffPassesOnceItComesOn() throws Exception {
        // The @Config swaps this class in as the adapter's shadow, so the extracted shadow exposes
        // the asked flag.
        final SlowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(false);
        assertVerdict(check(new BlueToothCheckItem(), () -> {
            // The adapter comes on only after the check has asked for it, so the item must wait
            // for the state change rather than read it once.
            if (adapter.asked) {
                adapter.setState(BluetoothAdapter.STATE_ON);
            }
        }), CheckItem.STATUS_TRUE, "bluetooth", "ok");
    }

    @Test
    public void lockPassesWhileTheScreenIsOnAndFailsWhenItIsOff() throws Exception {
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // An interactive power manager means the screen is on; the lock item passes only then.
        shadowOf(power).setIsInteractive(true);
        assertVerdict(check(new LockCheckAPI21Item(), null), CheckItem.STATUS_TRUE, "lock", "ok");
        shadowOf(power).setIsInteractive(false);
        assertVerdict(check(new LockCheckAPI21Item(), null), CheckItem.STATUS_FALSE, "lock", "no");
    }

    /** Runs the check and counts how often it tells its listener that it is done. */
    private int finishes(CheckItem item) throws Exception {
        // Atomic because the listener may be called from the worker thread while the test thread
        // reads the count.
        final AtomicInteger count = new AtomicInteger();
        item.setCheckedFinishedListener(result -> count.incrementAndGet());
        // Device.run returns only once the check is done, so the count read next covers every call
        // made up to then.
        check(item, null);
        return count.get();
    }

    @Test
    public void aCheckTellsItsListenerOnceWhenItIsDone() throws Exception {
        // Already on a Wi-Fi network: the check passes without a scan.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network plus connection info with an SSID and an address let
        // the item pass without scan results.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo network = ShadowWifiInfo.newInstance();
        shadowOf(network).setSSID("home");
        shadowOf(network).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(network);
        // Exactly one call to the listener is expected, not one per internal step.
        assertEquals(1, finishes(new WifiCheckItem()));
        assertEquals("ok", cached("wifi"));

        // A busy microphone: reading it fails.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every read throws, yet the item still finishes once and caches no.
                throw new IllegalStateException("microphone busy");
            }
        });
        assertEquals(1, finishes(new MicroCheckItem()));
        assertEquals("no", cached("microphone"));
    }

    @Test
    public void sensorsPassOnLightAndMovementAndFailOnDarknessAndStillness() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are registered, and the gyroscope feature declared, so the items find them;
        // events are later pushed to whoever is listening.
        final Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        final Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(light);
        shadowOf(sensors).addSensor(gyro);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);

        // One item, as the check screen's list keeps it: checking again reads the light anew.
        GanyingCheckItem induction = new GanyingCheckItem();
        // Each tick sends a light reading of 120.
        CheckItem.CheckResult bright = check(induction,
                () -> shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {120f}).build()));
        assertVerdict(bright, CheckItem.STATUS_TRUE, "induction", "ok");
        // The result text is the light label with the reading appended, 120.0f printing as 120.0.
        assertEquals(app.getString(R.string.light) + 120.0f, bright.getCheckResult());
        // The same item again, now fed 0 each tick: it must take the new reading and fail, not
        // reuse the 120 from before.
        assertVerdict(check(induction,
                () -> shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {0f}).build())),
                CheckItem.STATUS_FALSE, "induction", "no");

        // A one-element array so the lambda can change it.
        final float[] turn = {0f};
        Runnable moving = () -> {
            // The x rate grows by 0.5 each tick (0.5, 1.0, 1.5 ...), so successive readings
            // differ.
            turn[0] += 0.5f;
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(gyro).setValues(new float[] {turn[0], 0f, 0f}).build());
        };
        assertVerdict(check(new GyroCheckItem(), moving), CheckItem.STATUS_TRUE, "gyroscope", "ok");
        // The same runnable continues from where the gyroscope check left the turn value.
        assertVerdict(check(new ShakeCheckItem(), moving), CheckItem.STATUS_TRUE, "shake", "ok");
        Runnable still = () -> {
            // A hundred zero readings per tick give the items only a still device.
            for (int i = 0; i < 100; i++) {
                shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(gyro).setValues(new float[] {0f, 0f, 0f}).build());
            }
        };
        assertVerdict(check(new GyroCheckItem(), still), CheckItem.STATUS_FALSE, "gyroscope", "no");
        // The phone vibrates but the gyroscope feels nothing.
        assertVerdict(check(new ShakeCheckItem(), still), CheckItem.STATUS_FALSE, "shake", "no");
    }

    /** Starts the call check, returns the call it placed, then lets the device answer or not. */
    private Intent placeCall(final boolean answered, CheckItem.CheckResult[] out) throws Exception {
        // One-element arrays let the lambdas hand values back to this method.
        final Intent[] call = new Intent[1];
        final Thread[] worker = new Thread[1];
        CheckItem.CheckResult result = Device.run(() -> {
            // Records the worker so the tick can interrupt it when nobody answers.
            worker[0] = Thread.currentThread();
            return new CallCheckItem().check(app);
        }, () -> {
            // Each tick pops the next started activity; only the first one, the call, is kept, so
            // later starts are consumed but ignored.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (call[0] == null && next != null) {
                call[0] = next;
                if (answered) {
                    // The phone goes off hook, then back to idle after the check hangs up.
                    DeviceInfo.getInstance().setFlagR(true);
                    DeviceInfo.getInstance().setFlagS(true);
                } else {
                    // Nobody picks up: end the minute's wait at once.
                    worker[0].interrupt();
                }
            }
        });
        // Handed back through the array because the return value is the call intent.
        out[0] = result;
        return call[0];
    }

    @Test
    public void callDialsTheOperatorsServiceNumberOrTheEmergencyNumber() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CheckItem.CheckResult[] result = new CheckItem.CheckResult[1];
        // Each SIM operator code paired with the number the check should dial; the last code is
        // not matched to a service number and gets 112.
        String[][] operators = {{"46000", "tel:10086"}, {"46001", "tel:10010"}, {"46003", "tel:10000"}, {"310260", "tel:112"}};
        // A ready SIM lets the operator code pick the number.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        for (String[] operator : operators) {
            shadowOf(telephony).setSimOperator(operator[0]);
            Intent call = placeCall(false, result);
            // The operator code is the failure message, naming which pair failed.
            assertEquals(operator[0], operator[1], call.getDataString());
            // The service numbers are called straight away; 112 goes through the dialler.
            assertEquals(operator[1].equals("tel:112") ? Intent.ACTION_DIAL : Intent.ACTION_CALL, call.getAction());
            // Unanswered, the call check fails and caches no.
            assertVerdict(result[0], CheckItem.STATUS_FALSE, "dial", "no");
        }

        // Without a ready SIM only the emergency number is dialled, through the dialler.
        shadowOf(telephony).setSimOperator("46000");
        // The operator code stays set, so only the SIM state can cause the switch to 112.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Intent emergency = placeCall(false, result);
        assertEquals("tel:112", emergency.getDataString());
        assertEquals(Intent.ACTION_DIAL, emergency.getAction());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // Answered with a ready SIM: the first operator's number is dialled and the check passes.
        assertEquals("tel:10086", placeCall(true, result).getDataString());
        assertVerdict(result[0], CheckItem.STATUS_TRUE, "dial", "ok");
        // Then the check brings the check screen back to the front.
        Intent front = shadowOf(app).getNextStartedActivity();
        assertNotNull(front);
        assertEquals(com.renralia.recycle.activity.SmartCheckActivity.class.getName(), front.getComponent().getClassName());
    }

    @Test
    public void touchReadsTheAnswerTheTouchScreensLeft() throws Exception {
        // The item must report whatever answer the touch screen leaves, for both values.
        for (String answer : new String[] {"ok", "no"}) {
            final boolean[] opened = {false};
            CheckItem.CheckResult result = check(new TouchCheckItem(), () -> {
                // Once the check has started the touch screen, the tick plays that screen: it
                // stores the answer under touch and then signals the item.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    opened[0] = true;
                    ApiClient.getInstance().putCache("touch", answer);
                    TouchCheckItem.trySignal();
                }
            });
            // Guards against a pass that never opened the touch screen.
            assertTrue(opened[0]);
            // The status follows the cached answer: ok passes, no fails.
            assertVerdict(result, "ok".equals(answer) ? CheckItem.STATUS_TRUE : CheckItem.STATUS_FALSE, "touch", answer);
        }
    }
}
