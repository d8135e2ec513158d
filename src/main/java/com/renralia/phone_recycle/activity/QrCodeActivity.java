/*
 * Runs a camera barcode scanner limited to QR and Code 128 formats and returns the first non-empty
 * decoded text to the caller as the activity result. The reader is started and stopped in step
 * with onResume and onPause. Whenever the window has focus, a scan line is animated down the crop
 * area.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.coderchoy.barcodereaderview.decode.BarcodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseTitleActivity;
import unnamed.ToastUtil;

public class QrCodeActivity extends BaseTitleActivity implements
        BarcodeReaderView.a
{
    private ImageView        scanLineView;
    private RelativeLayout   cropLayout;
    ObjectAnimator scanAnimator = null;
    private BarcodeReaderView barcodeReaderView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initViews();

        scanLineView = (ImageView) findViewById(R.id.capture_scan_line);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        barcodeReaderView = (BarcodeReaderView) findViewById(R.id.qrdecoderview);

        barcodeReaderView.setOnBarcodeReadListener(this);

        // Only these two formats are handed to the reader's decode list.
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.CODE_128);
        barcodeReaderView.setDecodeFormats(formats);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        barcodeReaderView.a();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        barcodeReaderView.b();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Any running animation is cancelled first, so repeated focus changes never leave two
        // animators moving the same line. Losing focus only stops the animation.
        if (scanAnimator != null)
        {
            scanAnimator.cancel();
        }
        if (!hasFocus)
        {
            return;
        }
        // The height is read here rather than in onCreate because views are not measured until
        // layout and would report 0. For example, a 650 px crop area moves the line from 0 to 600
        // px every 2 seconds, repeating without end.
        int height = cropLayout.getMeasuredHeight();
        scanAnimator = ObjectAnimator.ofFloat(scanLineView, "translationY",
                0, height - 50);
        scanAnimator.setDuration(2000);
        scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanAnimator.start();
    }

    @Override
    public void a(final Result result, final Bitmap bitmap,
                               final float scaleFactor)
    {
        // A missing or empty result shows a toast and keeps scanning. Otherwise the text is
        // returned under the "number" extra with RESULT_OK and the screen closes.
        if (result == null || result.getText() == null
                || result.getText().length() == 0)
        {
            ToastUtil
                    .show(
                            this,
                            R.string.scan_bar_code_error);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("number", result.getText());
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void m_()
    {
    }

    @Override
    public void b()
    {
    }

}
