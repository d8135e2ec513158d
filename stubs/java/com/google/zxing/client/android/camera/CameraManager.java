package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Stand-in for the zxing Android client's CameraManager (not served by any registry): opens a
 * camera (the one set with setManualCameraId, else the first), previews into the given surface and
 * hands out luminance sources of the preview frames. Only the members the app calls.
 */
public final class CameraManager {
    private final Context context;
    private Camera camera;
    private int cameraId = -1;
    private Camera.PreviewCallback previewCallback;
    private Point previewSize;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void setManualCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public synchronized void openDriver(SurfaceHolder holder, int viewWidth, int viewHeight) throws IOException {
        if (camera == null) {
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = size == null ? new Point(viewWidth, viewHeight) : new Point(size.width, size.height);
        camera.setPreviewCallback(previewCallback);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public Point getPreviewSize() {
        return previewSize;
    }

    public synchronized void setDisplayOrientation(int degrees) {
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }

    public void setAutofocusInterval(long interval) {
    }

    public synchronized void setTorchEnabled(boolean enabled) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * The whole frame as a luminance source (the Y plane of the NV21 preview data).
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Uses the whole preview frame, unlike the zxing client's CameraManager, which crops to
        // its framing rectangle.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
