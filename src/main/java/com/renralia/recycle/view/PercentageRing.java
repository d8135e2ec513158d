/*
 * Draws a filled circle, a progress arc around it and an optional percentage label, and animates
 * the arc toward a target set by setProgress. onMeasure fixes the square size, centre, radius and
 * arc bounds that onDraw uses, so drawing relies on a prior measure pass. Each onDraw advances one
 * percent and schedules the next frame until the target is reached, and reset returns everything
 * to zero.
 */
package com.renralia.recycle.view;

import unnamed.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


/*@formatter:off
* 圆环进度条
@formatter:on
*/
public class PercentageRing extends View {
    private Paint bgPaint, ringPaint, textPaint;
    private RectF arcBounds;
    private float startAngle, sweepAngle;
    /**
     * maxProgress is the target percentage; progress is the value drawn so far.
     */
    private int centerX, centerY, radius, textSize, progress, maxProgress;
    private int circleBackgroundColor, ringColor, textColor;
    private boolean textShow = true;

    public PercentageRing(Context context) {
        super(context);
        initPaints(context);
    }

    public PercentageRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the styled attributes, with fallbacks such as a 60 px
        // radius; the other constructors leave these fields at 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentageRing);
        circleBackgroundColor = typedArray.getColor(R.styleable.PercentageRing_circleBackground, 0xffafb4db);
        ringColor = typedArray.getColor(R.styleable.PercentageRing_ringColor, 0xff6950a1);
        radius = typedArray.getDimensionPixelSize(R.styleable.PercentageRing_radius, 60);
        textColor = typedArray.getColor(R.styleable.PercentageRing_textColorRing, 0xffffffff);
        typedArray.recycle();
        initPaints(context);
    }

    public PercentageRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // -90 degrees starts the arc at the top, since canvas angles count clockwise from the 3
        // o'clock position.
        startAngle = -90;
        sweepAngle = 0;
        progress = 0;// 用来记录完成的百分比
        // 画外部背景圆的画笔
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(circleBackgroundColor);
        bgPaint.setStyle(Paint.Style.FILL);
        //画字体的画笔
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth((float) (radius * 0.025));// 字体笔画宽度，这里设置成半径的0.025
        textPaint.setTextSize(radius / 2);
        textPaint.setTextAlign(Paint.Align.CENTER);// 居中对齐
        // 画圆环的画笔
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the circle's edge, so half of it, 0.075 of the radius, lies
        // outside; the 1.075 factor in measureSize leaves exactly that margin.
        ringPaint.setStrokeWidth((float) (radius * 0.15));
        textSize = (int) textPaint.getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions come from the width spec, so the view is always square.
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(widthMeasureSpec));
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        if (radius > centerX) {
            radius = centerX;
            // Example: a measured width of 100 gives centerX 50 and radius 50, then 50 - 3.75
            // truncated to 46; the ring stroke here drops to 0.075 of the radius.
            radius = (int) (centerX - radius * 0.075);
            // 重新设置画笔宽度
            textPaint.setStrokeWidth((float) (radius * 0.025));
            textPaint.setTextSize(radius / 2);
            ringPaint.setStrokeWidth((float) (radius * 0.075));
            textSize = (int) textPaint.getTextSize();
        }
        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    private int measureSize(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) result = size;
        else {
            // Example: a radius of 60 gives 60 * 1.075 * 2 = 129 px, capped by the parent's size
            // under AT_MOST.
            int defaultSize = (int) (radius * 1.075 * 2);
            if (mode == MeasureSpec.AT_MOST) result = Math.min(defaultSize, size);
            else result = defaultSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, ringPaint);
        // Moving the baseline down a quarter of the text size roughly centres the digits
        // vertically.
        if (textShow) canvas.drawText(String.valueOf(progress) + "%", centerX, centerY + textSize / 4, textPaint);// 画percentage文字
        if (progress < maxProgress) {
            progress++;
            // At 3.6 degrees per percent, 100 steps make a full 360; with a 10 ms delay per step,
            // a target of 50 takes about half a second to draw.
            sweepAngle = (float) (sweepAngle + 3.6);
            postInvalidateDelayed(10);
        }
    }

    public void reset() {
        sweepAngle = 0;
        progress = 0;
        maxProgress = 0;
        postInvalidate();
    }

    /**
     * Progress only climbs: a target below the current value stops the animation without shrinking
     * the arc, until reset is called.
     */
    public void setProgress(int max) {
        maxProgress = max;
        postInvalidate();
    }

    public void setTextShow(boolean show) {
        textShow = show;
        postInvalidate();
    }
}
