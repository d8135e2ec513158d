/*
 * Drives the rear and front camera preview views with hand-made preview frames and records the
 * verdict each gives its listener. setUp makes the package manager report a camera and registers
 * one back-facing and one front-facing camera before building a host Activity. Each view gets the
 * surface callbacks and then one frame, and the test waits for that view's verdict before starting
 * the next, so the shared list holds the verdicts in call order.
 */
package com.renralia.recycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import com.renralia.recycle.view.CameraFrontTestView;
import com.renralia.recycle.view.CameraTestView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** The camera check's preview views judge the frames the camera sends: a picture passes, a blank frame fails. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Id 0 is registered as back-facing and id 1 as front-facing, so one camera of each facing
        // exists.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A preview frame (NV21, 320 x 240 as the camera reports): blank, or a picture with some grey. */
    private static byte[] frame(boolean picture) {
        // 320 * 240 * 3 / 2 = 115200 bytes, the NV21 size: a full-size luma plane plus a half-size
        // chroma plane.
        byte[] data = new byte[320 * 240 * 3 / 2];
        if (picture) {
            for (int i = 0; i < data.length; i++) {
                // Values cycle through 20..219 (i = 0 gives 20, i = 199 gives 219, i = 200 gives
                // 20 again), so no byte is zero, unlike the blank frame.
                data[i] = (byte) (i % 200 + 20);
            }
        }
        return data;
    }

    private static void startPreview(android.view.SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        ((SurfaceHolder.Callback) view).surfaceCreated(holder);
        ((SurfaceHolder.Callback) view).surfaceChanged(holder, 0, 320, 240);
    }

    @Test
    public void theRearAndFrontViewsPassAPictureAndFailABlankFrame() throws Exception {
        final List<Boolean> results = new ArrayList<>();
        // The camera hands each preview frame to the view, which judges it off the main thread.
        for (boolean picture : new boolean[] {true, false}) {
            CameraTestView rear = new CameraTestView(activity);
            rear.setOnCamaeraTestListener(results::add);
            startPreview(rear);
            ((Camera.PreviewCallback) rear).onPreviewFrame(frame(picture), null);
            // Counted from the verdicts so far, so each pass waits for one new verdict per view: 1
            // then 2 on the first pass, 3 then 4 on the second.
            int expected = results.size() + 1;
            Device.until(() -> results.size() == expected, null, 10);

            CameraFrontTestView front = new CameraFrontTestView(activity);
            front.setOnCamaeraTestListener(results::add);
            startPreview(front);
            ((Camera.PreviewCallback) front).onPreviewFrame(frame(picture), null);
            Device.until(() -> results.size() == expected + 1, null, 10);
        }
        // Both picture verdicts come first, then both blank-frame verdicts, rear before front each
        // time.
        assertEquals(Arrays.asList(true, true, false, false), results);
    }
}
