/*
 * Runs a live preview on the device's first front-facing camera and reports, for each analysed
 * frame, whether the image holds any pixel that is neither pure black nor pure white. The surface
 * callbacks drive the camera through the zxing CameraManager. surfaceCreated picks the camera and
 * opens it, surfaceChanged reads the preview size and restarts the preview with this view as frame
 * callback and a computed rotation, and surfaceDestroyed detaches the callback and closes the
 * camera. Each preview frame goes to a FrontFrameCheckTask unless one is still running, and the
 * task's verdict reaches the listener on the main thread.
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
import com.google.zxing.client.android.camera.open.CameraFacing;

import java.io.IOException;
import java.lang.ref.WeakReference;

/*@formatter:off
- 自定义相机预览控件，用于检测前置相机是否正常工作
@formatter:on
*/
public class CameraFrontTestView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String logTag = CameraFrontTestView.class.getName();
    /**
     * Created only when a camera feature is present, in the same branch that registers the surface
     * callbacks, so those callbacks never run with this field null.
     */
    private CameraManager cameraManager;
    /**
     * Captured in surfaceChanged from the manager's preview size; the frame task uses them to
     * interpret the raw frame bytes, and they stay 0 until then.
     */
    private int previewWidth, previewHeight;
    // The front camera surfaceCreated opened; its mounting sets the preview's rotation.
    private int frontCameraId;
    /**
     * Receives each frame verdict; while it is null, finished checks are dropped.
     */
    private FrontCameraTestListener testListener;

    /**
     * Called on the main thread once per analysed frame, with true if the frame had at least one
     * mid-tone luminance value.
     */
    public interface FrontCameraTestListener {
        public void onResult(boolean hasContent);
    }

    public CameraFrontTestView(Context context) {
        this(context, null);
    }

    public CameraFrontTestView(Context context, AttributeSet attrs) {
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

    public void setOnCamaeraTestListener(FrontCameraTestListener testListener) {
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
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 0) {
                Log.w(logTag, "No cameras!");
                return;
            }
            // 查找第一个前置摄像头
            int index = -1;
            // Walks camera ids upward and stops at the first front one, so with two front cameras
            // the lower id wins.
            for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                // Maps the platform facing constant to the enum by ordinal, so this relies on the
                // enum declaring its constants in the platform's numbering order.
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.FRONT) {
                    index = cameraId;
                    break;
                }
            }
            // With no front camera the method returns before opening anything, and no preview is
            // started here.
            if (index < 0) return;
            frontCameraId = index;
            // Set before openDriver so the open call is made with this id configured.
            cameraManager.setManualCameraId(index);
            cameraManager.openDriver(holder, getWidth(), getHeight());
        } catch (IOException e) {
            Log.w(logTag, "Can not openDriver: " + e.getMessage());
            cameraManager.closeDriver();
        }
        // Runs even after a failed open and has its own catch, so a failure to start the preview
        // is logged and the driver closed instead of escaping the surface callback.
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
        // The preview is stopped before the callback and display orientation are reapplied, then
        // restarted so the new rotation takes effect.
        cameraManager.stopPreview();
        cameraManager.setPreviewCallback(this); // 设置预览帧回调
        cameraManager.setDisplayOrientation(getCameraDisplayOrientation());
        cameraManager.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(logTag, "surfaceDestroyed");
        // The callback is removed first so no frame reaches onPreviewFrame while the camera is
        // stopped and released.
        cameraManager.setPreviewCallback(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    private FrontFrameCheckTask frameTask;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while a check is running are dropped, so at most one analysis is in
        // flight and frames never queue behind it.
        if (frameTask != null && frameTask.getStatus() == AsyncTask.Status.RUNNING) return;
        // 使用异步任务在后台验证帧图片有效性
        frameTask = new FrontFrameCheckTask(this);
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
        // Example: a front camera mounted at 270 with the screen at ROTATION_0 gives 270, mirrored
        // to (360 - 270) % 360 = 90; at ROTATION_90 it gives (270 + 90) % 360 = 0, mirrored to 0.
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(frontCameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenRotation = wm.getDefaultDisplay().getRotation();
        int deviceRotation = 0;
        // A rotation value outside the four cases leaves deviceRotation at 0, treated like the
        // natural orientation.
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

    // 前置摄像头检测当前预览帧内容
    static class FrontFrameCheckTask extends AsyncTask<byte[], Void, com.google.zxing.Result> {
        /**
         * Held weakly so a queued or running task does not keep a detached view alive; both the
         * analysis and the delivery step check it for null.
         */
        private final WeakReference<CameraFrontTestView> viewRef;
        private boolean hasContent = false;

        public FrontFrameCheckTask(CameraFrontTestView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Result doInBackground(byte[]... params) {
            return analyzeFrame(params);
        }

        protected Result analyzeFrame(byte[]... params) {
            CameraFrontTestView view = viewRef.get();
            if (view == null) return null;
            CameraManager cameraManager = view.cameraManager;
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(params[0], view.previewWidth, view.previewHeight);
            // The matrix holds one luminance byte per pixel of the source area; masking with 0xFF
            // turns Java's signed bytes into 0 to 255, so byte -1 becomes 255.
            byte[] luminance = source.getMatrix();
            for (int i = 0; i < luminance.length; i++) {
                int pixel = luminance[i] & 0xFF;
                // Any value strictly between 0 and 255 counts as content and ends the scan; a
                // frame of only 0 and 255, or an empty matrix, leaves hasContent false.
                if (pixel != 0xFF && pixel != 0x00) {
                    hasContent = true;
                    break;
                }
            }
            // The verdict travels in the hasContent field rather than the Result, which is always
            // null.
            return null;
        }

        @Override
        protected void onPostExecute(com.google.zxing.Result result) {
            deliverResult(result);
        }

        protected void deliverResult(com.google.zxing.Result result) {
            super.onPostExecute(result);
            CameraFrontTestView view = viewRef.get();
            // Runs on the main thread; a collected view or an unset listener drops the verdict.
            if (view == null || view.testListener == null) return;
            view.testListener.onResult(hasContent);
        }
    }
}
