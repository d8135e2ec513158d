/*
 * Robolectric tests of ActivityVerifySuccess built from a fixed VerifiedResult. They check the
 * model heading, the GPU and sensor rows, and the average benchmark score from the server, or the
 * kept copy when the server returns none. A model with no score shows a note instead. With Wi-Fi
 * up and activity checks on, the benchmark APK is downloaded by DownloadService, handed to an
 * installer intent and notified under id 7.
 */
package com.cyvidex.cqlzahm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvidex.cqlzahm.activity.ActivityVerifySuccess;
import com.cyvidex.cqlzahm.download.DownloadService;
import com.cyvidex.cqlzahm.logic.Verifier;
import com.devicecheck.app.R;
import com.google.gson.JsonArray;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import standin.VerifyAppHosts;

/** The verify result screen: the device's rows and sensors, the average score, and the benchmark download. */
@RunWith(RobolectricTestRunner.class)
public class VerifyResultTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.fresh();
        app = RuntimeEnvironment.getApplication();
        // Brand and model are set before any screen is built; the fallback test switches the model
        // midway.
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("MI 8");
    }

    private Activity result() throws InterruptedException {
        Verifier.VerifiedResult verified = new Verifier.VerifiedResult();
        // The content is a JSON object with status 1, whose brand, model and gpu the checks below
        // read back.
        verified.setContent("{\"status\":1,\"no\":\"YJ00000042\",\"brand\":\"Xiaomi\",\"model\":\"MI 8\",\"cpu\":\"sdm845\","
                + "\"cores\":\"8\",\"gpu\":\"Adreno 630\",\"resolution\":\"1080 x 2248\",\"title\":\"ok\",\"verify_time\":1}");
        Intent intent = new Intent(app, ActivityVerifySuccess.class).putExtra("Extra.Verify.Result", verified);
        Activity screen = Robolectric.buildActivity(ActivityVerifySuccess.class, intent).setup().get();
        // Twenty rounds of 100 ms looper time and 50 ms real sleep let the screen's background
        // work land before it is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceItsSensorsAndTheAverageScore() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Only an accelerometer is added, so its row reads sensor_available and the light row
        // reads sensor_unavailable.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity screen = result();
        // The heading joins brand and model with one space.
        assertEquals("Xiaomi MI 8", text(screen.getWindow().getDecorView(), R.id.verify_model_name));
        assertEquals("Adreno 630", value(screen, R.id.item_gpu));
        assertEquals(app.getString(R.string.sensor_available), value(screen, R.id.item_accelerometer));
        assertEquals(app.getString(R.string.sensor_unavailable), value(screen, R.id.item_light));
        assertEquals("300512", text(screen.findViewById(R.id.bench_panel_primary), R.id.bench_score));
    }

    private static String value(Activity screen, int row) {
        android.view.ViewGroup item = (android.view.ViewGroup) screen.findViewById(row);
        // A row's value is its second child, index 1, read as a TextView.
        return ((TextView) item.getChildAt(1)).getText().toString();
    }

    @Test
    public void theAverageScoreFallsBackToTheKeptOne() throws Exception {
        // The first build fetches the score and keeps it. AppState.fresh runs once per test, so
        // the kept score survives to the next build.
        result();
        // With the server's average scores emptied, the second build still shows 300512, the kept
        // value.
        VerifyAppHosts.get().setAverageScores(new JsonArray());
        assertEquals("300512", text(result().findViewById(R.id.bench_panel_primary), R.id.bench_score));
        // MI 9 has no kept score, so the score view is GONE and bench_note shows the fallback text
        // instead.
        ShadowBuild.setModel("MI 9");
        View panel = result().findViewById(R.id.bench_panel_primary);
        assertEquals(View.GONE, panel.findViewById(R.id.bench_score).getVisibility());
        assertEquals("如与相似配置机型跑分排名接近，则一般为真机", text(panel, R.id.bench_note));
    }

    @Test
    public void withoutAMarketTheBenchmarkIsDownloadedAndInstalled() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active before the screen is built.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity screen = result();
        // With activity checking on, startActivity throws for an intent that no activity resolves,
        // so the click must end in the download service.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.bench_panel_primary).findViewById(R.id.bench_button).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().get();
        // Checking is turned off again so the service's install intent is recorded instead of
        // failing.
        shadowOf(app).checkActivities(false);
        // The startId 7 is the id the notification is looked up by at the end.
        service.onStartCommand(download, 0, 7);
        Intent install = null;
        // Polls up to 100 times, 50 ms of real time each, for the service's work to start the
        // install activity.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(new File(app.getExternalCacheDir(), "download"), "benchmark-V7_0_9.apk");
        // The file in the external cache's download folder must contain the requested path.
        assertTrue(new String(Files.readAllBytes(apk.toPath())).contains("/soft/benchmark-V7_0_9.apk"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getNotification(7) != null);
    }
}
