/*
 * Runs a wipe test: a mask bitmap holds gray target strokes along the four edges and both
 * diagonals, and the finger path is painted blue only over those strokes. Each finger lift starts
 * a background scan that compares gray and blue pixel counts and reports completion at 99.0% blue,
 * after which only the white background is drawn. Touch-downs also feed a double-tap detector, and
 * an incomplete scan posts a delayed message that fires the same double-tap callback unless a new
 * touch cancels it.
 */
package com.renralia.recycle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.DensityUtil;

import unnamed.Logger;

public class WipeView extends View {
    /**
     * The completion scan matches mask pixels exactly against this value, so anti-aliased blue
     * edge pixels that differ from it count as neither wiped nor unwiped.
     */
    private static final int wipeColor = Color.parseColor("#0099FF");
    private Paint wipePaint = new Paint();
    private Path wipePath = new Path();
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    Paint trailPaint;
    private int downX;
    private int downY;

    private int lastX;
    private int lastY;
    private int brushWidth;
    private int extraWidth;

    private int tapCount;
    private Timer timer = new Timer();
    private long lastTapTime;
    /**
     * Volatile because the background scan sets it while onDraw reads it on the UI thread.
     */
    private volatile boolean finished;


    public void setWipeTrigger(WipeListener wipeTrigger) {
        this.wipeListener = wipeTrigger;
    }

    /**
     * Must be set through setWipeTrigger before touches begin, since both callbacks are called on
     * it directly.
     */
    private WipeListener wipeListener = null;


    public WipeView (Context context){
        this(context,null);
    }

    public WipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WipeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        wipePath = new Path();
        // Target strokes are 42 dp wide and the wipe brush is 16 dp wider, so the finger path can
        // stray slightly and still cover a stroke.
        brushWidth = DensityUtil.dip2px(42);
        extraWidth = DensityUtil.dip2px(16);
        initWipePaint();
        setBackgroundColor(Color.WHITE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole accumulated path is redrawn into the mask on every frame; once finished is
        // set, nothing is drawn and only the white background shows.
        if (!finished) {
            maskCanvas.drawPath(wipePath, wipePaint);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        trailPaint = new Paint();
        trailPaint.setColor(Color.GRAY);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        trailPaint.setStrokeWidth(brushWidth);
        // Edge lines sit half a stroke inside the border so the full stroke width lands on the
        // bitmap; for a 126 px brush, halfWidth is 63.
        int halfWidth = brushWidth / 2;

        // edges and both diagonals that have to be wiped
        maskCanvas.drawLine(0, height - halfWidth, width, height - halfWidth, trailPaint);
        maskCanvas.drawLine(width - halfWidth, 0, width - halfWidth, height, trailPaint);
        maskCanvas.drawLine(halfWidth, 0, halfWidth, height, trailPaint);
        maskCanvas.drawLine(0, halfWidth, width, halfWidth, trailPaint);
        maskCanvas.drawLine(0, 0, width, height, trailPaint);
        maskCanvas.drawLine(width, 0, 0, height, trailPaint);
        maskCanvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    private void initWipePaint() {
        wipePaint.setAntiAlias(true);
        wipePaint.setDither(true);
        wipePaint.setColor(wipeColor);
        wipePaint.setStyle(Paint.Style.STROKE);
        wipePaint.setStrokeJoin(Paint.Join.ROUND);
        wipePaint.setStrokeCap(Paint.Cap.ROUND);
        wipePaint.setStrokeWidth(brushWidth + extraWidth);
        // SRC_ATOP paints only where the mask already has pixels, so finger strokes outside the
        // gray targets leave the transparent areas empty.
        wipePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }


    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY advance on every move, so the 3 px threshold is measured from
                // the previous event rather than from the last drawn point.
                int dstX = Math.abs(x - lastX);
                int dstY = Math.abs(y - lastY);
                if (dstX > 3 || dstY > 3) {
                    wipePath.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels the pending 10 s fallback posted by an incomplete scan.
                handler.removeMessages(1);
                lastX = x;
                lastY = y;
                wipePath.moveTo(lastX, lastY);
                //双击事件
                downY = y;
                downX = x;
                tapCount++;
                if (tapCount == 1)//第一次点击
                {
                    lastTapTime = System.currentTimeMillis();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // Locked as onTouchEvent is, so a reset never lands inside a tap.
                            synchronized (WipeView.this) {
                                tapCount = 0;
                                lastTapTime = 0;
                            }
                        }
                    }, 350);//设定指定的时间time,此处为350毫秒
                } else if (tapCount >= 2)//再一次点击
                {
                    // Example: taps at 0 ms and 250 ms fire onDoubleTap; taps at 0 ms and 320 ms
                    // are dropped as a pair; once 350 ms pass, the timer has reset the count and
                    // the next tap starts a new pair.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTapTime <= 300)//判定300毫秒是否双击
                    {
                        wipeListener.onDoubleTap();
                    }
                    tapCount = 0;
                    lastTapTime = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                int dstDownY = Math.abs(y - downY);
                int dstDownX = Math.abs(x - downX);
                // A lift more than 20 px from the down point on either axis counts as a drag, so
                // it cancels any tap pair in progress.
                boolean isDownY = dstDownY > 20;
                boolean isDownX = dstDownX > 20;
                if (isDownY || isDownX) {
                    tapCount = 0;
                    lastTapTime = 0;
                }
                new Thread(checkRunnable).start();
                break;
        }
        return true;
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * creates the view; every message it receives leads to onDoubleTap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wipeListener.onDoubleTap();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(1);
        timer.cancel();
    }

    private Runnable checkRunnable = new Runnable() {

        private int[] mPixels;

        @Override
        public void run() {
            // Completion is reported once: lifts after it count nothing.
            if (finished) return;
            int w = getWidth();
            int h = getHeight();
            float wipeArea = 0;
            float unWipeArea = 0;
            Bitmap bitmap = maskBitmap;
            // Pixels are read row-major with stride w, so index i + j * w is column i of row j;
            // this assumes the mask has the view's current size.
            mPixels = new int[w * h];
            bitmap.getPixels(mPixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    int index = i + j * w;
                    if (mPixels[index] == Color.GRAY) {
                        unWipeArea++;
                    } else if (mPixels[index] == wipeColor) {
                        wipeArea++;
                    }

                }
            }
            float totalPixels = unWipeArea + wipeArea;
            // With no blue pixels nothing has been wiped yet, so the scan produces no result and
            // posts no fallback.
            if (wipeArea <= 0 || totalPixels <= 0)
                return;
            // The ratio is in tenths of a percent: 9,950 blue pixels out of 10,000 counted gives
            // 995 and completes, while 9,800 gives 980 and posts the 10 s fallback instead.
            int percent = (int) (wipeArea * 1000 / totalPixels);
            Logger.debug("Percent: " + percent);

            if (percent >= 990) {
                finished = true;
                postInvalidate();
                // This callback runs on the scan thread and not on the UI thread, which is also
                // why postInvalidate is used above.
                wipeListener.onWipeComplete();
            } else {
                handler.sendEmptyMessageDelayed(1, 10000);
            }
        }
    };

    public interface WipeListener {
        void onWipeComplete();

        void onDoubleTap();
    }
}
