/*
 * Runs a live preview on the camera the zxing CameraManager opens by default and reports, for each
 * analysed frame, whether the image has any luminance value other than pure black or white.
 * surfaceCreated opens the driver and starts the preview. surfaceChanged records the preview size
 * and restarts the preview with this view as frame callback and a computed rotation, and
 * surfaceDestroyed detaches the callback and closes the camera. Frames go one at a time to a
 * FrameCheckTask, whose verdict reaches the listener on the main thread.
 */
package com.renralia.recycle.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

import java.lang.ref.WeakReference;

/*@formatter:off
- 自定义相机预览控件，用于检测相机是否正常工作
@formatter:on
*/
public class CameraTestView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String logTag = CameraTestView.class.getName();
    /**
     * Only created when a camera feature is present, in the same branch that registers the surface
     * callbacks, so those callbacks can rely on it.
     */
    private CameraManager cameraManager;
    /**
     * Set in surfaceChanged from the manager's preview size; the frame task reads them on its
     * worker thread to lay out the raw bytes, and they are 0 until then.
     */
    private int previewWidth, previewHeight;
    private CameraTestListener testListener;

    /**
     * onResult runs on the main thread for every analysed frame.
     */
    public interface CameraTestListener {
        public void onResult(boolean hasContent);
    }

    public CameraTestView(Context context) {
        this(context, null);
    }

    public CameraTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        // Without a camera the view stays idle, and the camera check reports the missing camera.
        if (!hasCameraFeature()) {
            return;
        }
        cameraManager = new CameraManager(getContext());
        cameraManager.setPreviewCallback(this); // 设置预览帧回调
        getHolder().addCallback(this);
    }

    public void setOnCamaeraTestListener(CameraTestListener testListener) {
        this.testListener = testListener;
    }

    public void setAutofocusInterval(long autofocusInterval) {
        if (cameraManager != null) cameraManager.setAutofocusInterval(autofocusInterval);
    }

    public void setTorchEnabled(boolean enable) {
        if (cameraManager != null) cameraManager.setTorchEnabled(enable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(logTag, "surfaceCreated");
        try {
            // No camera id is set, so the manager chooses the camera; any exception, not only
            // IOException, is logged and the driver closed.
            cameraManager.openDriver(holder, getWidth(), getHeight());
        } catch (Exception e) {
            Log.w(logTag, "Can not openDriver: " + e.getMessage());
            cameraManager.closeDriver();
        }
        // Attempted even if opening failed; its own catch keeps a failure from escaping the
        // surface callback.
        try {
            cameraManager.startPreview();
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(logTag, "surfaceChanged");
        if (holder.getSurface() == null) {
            // preview surface does not exist
            Log.e(logTag, "Error: preview surface does not exist");
            return;
        }
        if (cameraManager.getPreviewSize() == null) {
            // preview size does not exist
            Log.e(logTag, "Error: preview size does not exist");
            return;
        }
        previewWidth = cameraManager.getPreviewSize().x;
        previewHeight = cameraManager.getPreviewSize().y;
        // Stopping first lets the frame callback and display orientation be reapplied before the
        // preview restarts.
        cameraManager.stopPreview();
        cameraManager.setPreviewCallback(this); // 设置预览帧回调
        cameraManager.setDisplayOrientation(getCameraDisplayOrientation());
        cameraManager.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(logTag, "surfaceDestroyed");
        // Detaching the callback before stopping keeps frames from reaching onPreviewFrame during
        // shutdown.
        cameraManager.setPreviewCallback(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    private FrameCheckTask frameTask;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // While a check runs, new frames are skipped rather than queued, keeping at most one
        // analysis in flight.
        if (frameTask != null && frameTask.getStatus() == AsyncTask.Status.RUNNING) return;
        // 使用异步任务在后台验证帧图片有效性
        frameTask = new FrameCheckTask(this);
        frameTask.execute(data);
    }

    private boolean hasCameraFeature() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                || getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /*@formatter:off
     * 获取正确的摄像头预览方向，而不用它自动的顺时针90度的旋转
    @formatter:on
    */
    private int getCameraDisplayOrientation() {
        // 该方法只在Android2.3及更新的版本中计算，更早的版本直接返回90度
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) return 90;
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        // Orientation comes from camera id 0's info; its facing field chooses between the mirrored
        // and plain formulas below.
        android.hardware.Camera.getCameraInfo(0, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenRotation = wm.getDefaultDisplay().getRotation();
        int deviceRotation = 0;
        // Example: ROTATION_270 maps to 270 degrees; any value outside the four cases leaves 0.
        switch (screenRotation) {
            case Surface.ROTATION_0:
                deviceRotation = 0;
                break;
            case Surface.ROTATION_90:
                deviceRotation = 90;
                break;
            case Surface.ROTATION_180:
                deviceRotation = 180;
                break;
            case Surface.ROTATION_270:
                deviceRotation = 270;
                break;
        }
        // 获取SurfaceView预览条件的角度
        int result;
        // Example: a back camera mounted at 90 with the screen at ROTATION_0 gives (90 - 0 + 360)
        // % 360 = 90; the + 360 keeps the result non-negative, so orientation 0 at 270 gives 90
        // rather than -270.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 前置摄像头的图像是反转的
            result = (info.orientation + deviceRotation) % 360;
            result = (360 - result) % 360;// 补偿镜像
        } else {
            // 后置摄像头
            result = (info.orientation - deviceRotation + 360) % 360;
        }
        return result;
    }

    // 检测当前预览帧内容
    static class FrameCheckTask extends AsyncTask<byte[], Void, Result> {
        /**
         * Held weakly so the task never keeps the view from being collected; a cleared reference
         * makes both the analysis and the delivery do nothing.
         */
        private final WeakReference<CameraTestView> viewRef;
        private boolean hasContent = false;

        public FrameCheckTask(CameraTestView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Result doInBackground(byte[]... params) {
            return analyzeFrame(params);
        }

        protected Result analyzeFrame(byte[]... params) {
            CameraTestView view = viewRef.get();
            if (view == null) return null;
            CameraManager cameraManager = view.cameraManager;
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(params[0], view.previewWidth, view.previewHeight);
            // Masking with 0xFF gives the unsigned 0 to 255 value of each luminance byte.
            byte[] luminance = source.getMatrix();
            for (int i = 0; i < luminance.length; i++) {
                int pixel = luminance[i] & 0xFF;
                // The first mid-tone pixel settles the answer; frames of only 0 and 255 report no
                // content.
                if (pixel != 0xFF && pixel != 0x00) {
                    hasContent = true;
                    break;
                }
            }
            // The null result is unused; the listener is given hasContent instead.
            return null;
        }

        @Override
        protected void onPostExecute(Result result) {
            deliverResult(result);
        }

        protected void deliverResult(Result result) {
            super.onPostExecute(result);
            CameraTestView view = viewRef.get();
            // Dropped when the view is gone or no listener is set.
            if (view == null || view.testListener == null) return;
            view.testListener.onResult(hasContent);
        }
    }
}
