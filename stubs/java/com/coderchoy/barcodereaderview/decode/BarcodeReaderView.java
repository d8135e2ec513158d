package com.coderchoy.barcodereaderview.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for com.coderchoy's BarcodeReaderView (not served by any registry), under the member
 * names the app calls: a camera preview that decodes each frame with zxing core in the formats
 * set, and tells its listener of each barcode read. a() starts the camera, b() stops it.
 */
public class BarcodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The listener: a(result, bitmap, scale) for a barcode read, m_() when the device has no
     * camera, b() when the camera cannot be opened.
     */
    public interface a {
        void a(Result result, Bitmap bitmap, float scaleFactor);

        void m_();

        void b();
    }

    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private a listener;
    private boolean surfaceReady;
    private boolean started;

    public BarcodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraManager = new CameraManager(context);
        getHolder().addCallback(this);
    }

    public void setOnBarcodeReadListener(a listener) {
        this.listener = listener;
    }

    public void setDecodeFormats(Collection<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    public void a() {
        started = true;
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (listener != null) {
                listener.m_();
            }
            return;
        }
        if (surfaceReady) {
            openCamera();
        }
    }

    public void b() {
        started = false;
        cameraManager.setPreviewCallback(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    private void openCamera() {
        try {
            cameraManager.openDriver(getHolder(), getWidth(), getHeight());
            cameraManager.setPreviewCallback(this);
            cameraManager.startPreview();
        } catch (Exception e) {
            cameraManager.closeDriver();
            if (listener != null) {
                listener.b();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (started) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        b();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (cameraManager.getPreviewSize() == null) {
            return;
        }
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data,
                cameraManager.getPreviewSize().x, cameraManager.getPreviewSize().y);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            if (listener != null) {
                listener.a(result, null, 1f);
            }
        } catch (ReaderException e) {
            // no barcode in this frame
        } finally {
            reader.reset();
        }
    }
}
