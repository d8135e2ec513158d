/*
 * Custom view that draws a price trend as a row of points. Each point gets a label on the x axis,
 * a line to the next point, a ring, a marker bitmap and its number. setPoints copies the data and
 * finds its max and min. recalculateScale turns these and the measured size into baseValue, scaleY
 * and stepX, and it runs from both onMeasure and setPoints, so whichever runs last sets the scale.
 * onDraw walks the points and stores each one's position in the pointX/pointY fields, which the
 * draw helpers then read. The second-to-last point is highlighted, and the segment from it to the
 * last point is dashed.
 */
package com.renralia.phone_recycle.viewcustom;

import unnamed.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;


public class PriceFallChartView extends View {
    private Context context;
    private int viewWidth;
    private int viewHeight;
    /**
     * These sizes start in dp and are turned into pixels once in initPaints. textSize is also
     * reused as an x offset: textSize/2 shifts rings and segment ends to the right.
     */
    private int textSize;
    private int iconOffset;
    private int textOffsetX;
    private int strokeWidth;
    private int labelMargin;
    private Bitmap grayBitmap;
    private Bitmap orangeBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private Paint bitmapPaint;
    private Paint grayPaint;
    private Paint whitePaint;
    private Paint accentPaint;
    /**
     * Both are -1 until setPoints gets a non-empty list.
     */
    private int maxValue;
    private int minValue;
    /**
     * Value placed at the bottom edge: three quarters of minValue, so the lowest point sits above
     * the bottom.
     */
    private int baseValue;
    /**
     * Pixels per value unit: viewHeight / (maxValue - baseValue).
     */
    private float scaleY;
    /**
     * Width of each point's column: viewWidth / number of points.
     */
    private float stepX;
    private List<PriceFallChartView.PricePoint> points;
    private float radius;
    private Paint dashPaint;
    /**
     * Holds grayPaint's stroke width while drawGuideLine draws a 1px line.
     */
    private float savedStrokeWidth;
    private int textOffsetY;
    /**
     * Pixel position of the point being drawn, written in onDraw and read by the draw helpers; the
     * next-point pair is written in drawSegment.
     */
    float pointX;
    float pointY;
    float nextPointX;
    float nextPointY;

    /**
     * Both constructors set the same dp defaults; initPaints then scales them.
     */
    public PriceFallChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textSize = 12;
        this.iconOffset = 17;
        this.textOffsetY = 6;
        this.textOffsetX = 3;
        this.strokeWidth = 1;
        this.labelMargin = 10;
        this.maxValue = -1;
        this.minValue = -1;
        this.scaleY = -1.0F;
        this.stepX = -1.0F;
        this.radius = 3.0F;
        this.points = new ArrayList();
        this.initPaints(context, attrs, -1, -1);
    }

    public PriceFallChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textSize = 12;
        this.iconOffset = 17;
        this.textOffsetY = 6;
        this.textOffsetX = 3;
        this.strokeWidth = 1;
        this.labelMargin = 10;
        this.maxValue = -1;
        this.minValue = -1;
        this.scaleY = -1.0F;
        this.stepX = -1.0F;
        this.radius = 3.0F;
        this.points = new ArrayList();
        this.initPaints(context, attrs, defStyleAttr, -1);
    }

    private void initPaints(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        // dip2px returns an int, so the radius is rounded to whole pixels. Every conversion must
        // happen before the paints below read textSize and strokeWidth.
        this.radius = DensityUtil.dip2px(this.radius);
        this.textSize = DensityUtil.dip2px(this.textSize);
        this.iconOffset = DensityUtil.dip2px(this.iconOffset);
        this.textOffsetY = DensityUtil.dip2px(this.textOffsetY);
        this.textOffsetX = DensityUtil.dip2px(this.textOffsetX);
        this.labelMargin = DensityUtil.dip2px(this.labelMargin);
        this.strokeWidth = DensityUtil.dip2px(this.strokeWidth);
        this.dashPaint = new Paint();
        this.dashPaint.setColor(this.context.getResources().getColor(R.color.gray_text));
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setTextSize(this.textSize);
        this.dashPaint.setStrokeWidth(this.strokeWidth);
        // Dashes and gaps of 10 raw pixels each, not scaled for density, with a phase of 1.
        DashPathEffect effects = new DashPathEffect(new float[]{10.0F, 10.0F, 10.0F, 10.0F}, 1.0F);
        this.dashPaint.setPathEffect(effects);
        this.grayPaint = new Paint();
        this.grayPaint.setColor(this.context.getResources().getColor(R.color.gray_text));
        this.grayPaint.setAntiAlias(true);
        this.grayPaint.setStyle(Paint.Style.FILL);
        this.grayPaint.setTextSize(this.textSize);
        this.grayPaint.setStrokeWidth(this.strokeWidth);
        this.accentPaint = new Paint();
        this.accentPaint.setColor(this.context.getResources().getColor(R.color.light_deep_theme));
        this.accentPaint.setAntiAlias(true);
        this.accentPaint.setStyle(Paint.Style.FILL);
        this.accentPaint.setTextSize(this.textSize);
        this.accentPaint.setStrokeWidth(this.strokeWidth);
        this.whitePaint = new Paint();
        this.whitePaint.setColor(Color.WHITE);
        this.whitePaint.setAntiAlias(true);
        this.whitePaint.setStyle(Paint.Style.FILL);
        this.whitePaint.setTextSize(this.textSize);
        this.whitePaint.setStrokeWidth(this.strokeWidth);
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both drawables must be bitmap drawables for this cast. The marker size comes from the
        // gray bitmap only, and the orange bitmap is drawn into the same box.
        this.grayBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.price_gray)).getBitmap();
        this.orangeBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.price_orange)).getBitmap();
        this.bitmapHeight = this.grayBitmap.getHeight();
        this.bitmapWidth = this.grayBitmap.getWidth();
    }

    /**
     * Takes the spec sizes whatever the mode, so wrap_content gets the parent's full available
     * size. It then rescales for the new size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        this.viewWidth = width;
        this.viewHeight = height;
        this.recalculateScale();
        this.setMeasuredDimension(width, height);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no points nothing is drawn, so the stepX and scaleY values left over from an empty
        // list are never used.
        if (this.points.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.points.size(); ++i) {
            PricePoint currentPoint = this.points.get(i);
            // Centre of column i. For example, width 300 with 3 points gives stepX 100 and x = 50,
            // 150, 250.
            this.pointX = this.stepX * (i + 1) - this.stepX / 2.0F;
            // Higher values sit higher on screen. Example: height 200, min 100, max 200 gives base
            // 75 and scaleY 200/125 = 1.6, so value 200 lands at 0 and value 100 at 160. Every
            // point then moves down by bitmapHeight + radius so the marker above the top point
            // stays inside the view.
            this.pointY = this.viewHeight - this.scaleY * (currentPoint.getValue() - this.baseValue) + this.bitmapHeight + this.radius;
            // the second-to-last point is highlighted
            if (i != this.points.size() - 2) {
                // All labels share one baseline, textSize above the bottom edge, centred on
                // nothing but starting at pointX.
                canvas.drawText(currentPoint.getText(), this.pointX, this.viewHeight - this.textSize, this.grayPaint);
            } else {
                canvas.drawText(currentPoint.getText(), this.pointX, this.viewHeight - this.textSize, this.accentPaint);
            }

            // Drawing order sets layering: segment, guide line, ring, marker, then value, each
            // drawn over the ones before it.
            this.drawSegment(canvas, i);
            this.drawGuideLine(canvas, currentPoint);
            // accentPaint is switched to STROKE only for the ring and then set back to FILL,
            // because the highlighted label and later text also use it.
            this.accentPaint.setStyle(Paint.Style.STROKE);
            // The ring centre is moved by textSize/2 in x and viewHeight/100 in y. Segments and
            // guide lines use the same offsets so they meet at the ring.
            canvas.drawCircle(this.pointX + (this.textSize / 2), this.pointY + (this.viewHeight / 100), this.radius, this.accentPaint);
            this.accentPaint.setStyle(Paint.Style.FILL);
            this.drawPointIcon(canvas, i);
            this.drawValueLabel(canvas, i, currentPoint);
        }

    }

    private void drawPointIcon(Canvas canvas, int i) {
        // Box bitmapWidth wide, centred at pointX + iconOffset, whose bottom edge sits radius
        // above pointY. The bitmap is scaled to fit the box.
        Rect rect = new Rect((int) (this.pointX - (this.bitmapWidth / 2) + this.iconOffset), (int) (this.pointY - this.bitmapHeight - this.radius), (int) (this.pointX + this.iconOffset + (this.bitmapWidth / 2)), (int) (this.pointY - this.radius));
        if (i != this.points.size() - 2) {
            canvas.drawBitmap(this.grayBitmap, null, rect, this.bitmapPaint);
        } else {
            canvas.drawBitmap(this.orangeBitmap, null, rect, this.bitmapPaint);
        }

    }

    private void drawValueLabel(Canvas canvas, int i, PricePoint currentPoint) {
        // Text is drawn with a 1px stroke, and the old widths are put back afterwards so lines
        // keep the density-scaled stroke.
        float grayStrokeWidth = this.grayPaint.getStrokeWidth();
        float whiteStrokeWidth = this.whitePaint.getStrokeWidth();
        this.grayPaint.setStrokeWidth(1.0F);
        this.whitePaint.setStrokeWidth(1.0F);
        if (i != this.points.size() - 2) {
            // The baseline sits textOffsetY above the marker's bottom edge, so the number falls
            // inside the marker. The highlighted point uses white text on the orange marker.
            canvas.drawText(currentPoint.getValue() + "", this.pointX + this.textOffsetX, this.pointY - this.radius - this.textOffsetY, this.grayPaint);
        } else {
            canvas.drawText(currentPoint.getValue() + "", this.pointX + this.textOffsetX, this.pointY - this.radius - this.textOffsetY, this.whitePaint);
        }

        this.grayPaint.setStrokeWidth(grayStrokeWidth);
        this.whitePaint.setStrokeWidth(whiteStrokeWidth);
    }

    private void drawGuideLine(Canvas canvas, PricePoint currentPoint) {
        this.savedStrokeWidth = this.grayPaint.getStrokeWidth();
        this.grayPaint.setStrokeWidth(1.0F);
        // A full-width line is drawn only at points equal to the max or min. Points with equal
        // values draw it again at the same height.
        if (currentPoint.getValue() == this.maxValue || currentPoint.getValue() == this.minValue) {
            canvas.drawLine(0.0F, this.pointY + (this.viewHeight / 100), this.viewWidth, this.pointY + (this.viewHeight / 100), this.grayPaint);
        }

        this.grayPaint.setStrokeWidth(this.savedStrokeWidth);
    }

    private void drawSegment(Canvas canvas, int i) {
        PricePoint nextPoint;
        // The last point has no next point, so no segment starts from it.
        if (i != this.points.size() - 1) {
            // Same x and y formulas as onDraw, applied to index i + 1.
            this.nextPointX = this.stepX * (i + 2) - this.stepX / 2.0F;
            nextPoint = this.points.get(i + 1);
            this.nextPointY = this.viewHeight - (nextPoint.getValue() - this.baseValue) * this.scaleY + this.bitmapHeight + this.radius;
            if (i != this.points.size() - 2) {
                canvas.drawLine(this.pointX + (this.textSize / 2), this.pointY + (this.viewHeight / 100), this.nextPointX + (this.textSize / 2), this.nextPointY + (this.viewHeight / 100), this.grayPaint);
            } else {
                // the segment to the last point is dashed
                Path mPath = new Path();
                mPath.moveTo(this.pointX + (this.textSize / 2), this.pointY + (this.viewHeight / 100));
                mPath.lineTo(this.nextPointX + (this.textSize / 2), this.nextPointY + (this.viewHeight / 100));
                // dashPaint is STROKE, so the path is traced as a dashed line rather than filled.
                canvas.drawPath(mPath, this.dashPaint);
            }
        }

    }

    /**
     * Returns the internal list itself. Editing it does not update max, min or scale.
     */
    public List<PricePoint> getPoints() {
        return this.points;
    }

    public void setPoints(List<PricePoint> points) {
        // Null or empty input clears the points and returns before max, min or scale are
        // recomputed and before invalidate is called.
        if (points == null || points.size() == 0) {
            this.points.clear();
            return;
        }

        // The new points replace the ones held, and max and min start again from the first one.
        this.points = new ArrayList(points);
        this.maxValue = points.get(0).getValue();
        this.minValue = points.get(0).getValue();

        for (PricePoint p : this.points) {
            this.maxValue = p.value > this.maxValue ? p.value : this.maxValue;
            this.minValue = p.value < this.minValue ? p.value : this.minValue;
        }

        this.recalculateScale();
        this.invalidate();
    }

    private void recalculateScale() {
        // Integer arithmetic: a min of 101 gives 303/4 = 75. If maxValue equals baseValue (for
        // example, every value is 0), float division gives infinity or NaN rather than throwing.
        this.baseValue = this.minValue * 3 / 4;
        this.scaleY = (float) this.viewHeight / (this.maxValue - this.baseValue);
        // Before any points exist, size is 0 and the float division gives infinity; onDraw's empty
        // check keeps this value from being used.
        this.stepX = (float) this.viewWidth / this.points.size();
    }

    /**
     * One chart point: text becomes the x-axis label and value sets the height and is printed
     * above.
     */
    public static class PricePoint {
        private String text;
        private int value;

        public PricePoint() {
        }

        public String getText() {
            return this.text;
        }

        public int getValue() {
            return this.value;
        }
    }
}
