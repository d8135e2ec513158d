/*
 * Custom view that shows one line of text at a time and scrolls up to the next line every few
 * seconds. onMeasure calls wrapLines, which turns the strings into lines of characters placed one
 * by one and queues them in lineQueue. The queue is then rotated so its head is the line to scroll
 * in next, while currentLines holds the line on screen. restartScroll posts scrollRunnable after 3
 * s. The runnable animates scrollOffset by one line box, dispatchDraw draws both lines shifted by
 * it, and when the animation ends the queue rotates and restartScroll schedules the next step. A
 * tap reports the visible text to an OnTextClickListener.
 */
package com.renralia.phone_recycle.viewcustom;

import unnamed.R;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;


public class ScrollTextView extends View implements View.OnClickListener {
    /**
     * Height of one line from the font metrics. One scroll step is this plus the top and bottom
     * padding.
     */
    private float lineHeight;
    /**
     * Width of the "..." run built in wrapLines; single-line text leaves this much room for it.
     */
    private float lineWidth;
    /**
     * Baseline's distance below the top of the line box, equal to -fm.top.
     */
    private float baselineOffset;
    private Paint textPaint;
    /**
     * Each element is one displayed line, held as a list of single-character pieces.
     */
    private Queue<List<ScrollTextView.TextLine>> lineQueue;
    private List<TextLine> currentLines;
    /**
     * Three dot pieces placed from x 0; copies are moved right when added to a cut-off line.
     */
    private List<TextLine> ellipsisChars;
    private boolean singleLine;
    private boolean ellipsis;
    /**
     * In pixels; runs from 0 to -(lineHeight + padding) during a scroll.
     */
    private int scrollOffset;
    /**
     * Created on the thread that builds the view, so the runnable also runs there.
     */
    Handler handler = new Handler();
    private List<String> textContent;
    Runnable scrollRunnable = new Runnable() {
        public void run() {
            // Scrolls only when there are two or more lines. With one line nothing animates and
            // nothing is posted again.
            if (ScrollTextView.this.lineQueue.size() > 1) {
                // Animates from 0 to -1 over 500 ms; the update listener scales this to one line
                // box.
                ScrollTextView.this.animator = ValueAnimator.ofFloat(new float[]{0.0F, -1.0F});
                ScrollTextView.this.animator.setDuration(500L);
                ScrollTextView.this.animator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animator) {
                    }

                    // Polls the head, makes it current and offers it back to the tail. Example:
                    // with A on screen and queue [B, C, A], B becomes current and the queue
                    // becomes [C, A, B], so C scrolls in next.
                    public void onAnimationEnd(Animator animator) {
                        ScrollTextView.this.scrollOffset = 0;
                        ScrollTextView.this.currentLines = ScrollTextView.this.lineQueue.poll();
                        ScrollTextView.this.lineQueue.offer(ScrollTextView.this.currentLines);
                        // Schedules the next scroll 3 s later, which keeps the cycle going.
                        ScrollTextView.this.restartScroll();
                    }

                    public void onAnimationCancel(Animator animator) {
                        ScrollTextView.this.scrollOffset = 0;
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                ScrollTextView.this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        // Example: lineHeight 40 with padding 10 and 10 makes the offset go from 0
                        // to -60.
                        ScrollTextView.this.scrollOffset = (int) (value * (ScrollTextView.this.lineHeight + ScrollTextView.this.getPaddingTop() + ScrollTextView.this.getPaddingBottom()));
                        ScrollTextView.this.invalidate();
                    }
                });
                ScrollTextView.this.animator.start();
            }

        }
    };
    ValueAnimator animator;
    private ScrollTextView.OnTextClickListener listener;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int textColor = Color.BLACK;
        // Default of 16sp, turned into pixels with scaledDensity.
        float textSize = this.spToPx(context, 16.0F);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollTextLayout, defStyleAttr, 0);
        if (typedArray != null) {
            textColor = typedArray.getColor(R.styleable.ScrollTextLayout_textColor, textColor);
            textSize = typedArray.getDimension(R.styleable.ScrollTextLayout_textSize, textSize);
            // Both flags default to true when the attribute is not set.
            this.singleLine = typedArray.getBoolean(R.styleable.ScrollTextLayout_singleLine, true);
            this.ellipsis = typedArray.getBoolean(R.styleable.ScrollTextLayout_ellipsis, true);
        }

        typedArray.recycle();
        this.textPaint = new Paint();
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setAntiAlias(true);
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        this.lineHeight = fm.bottom - fm.top;
        this.baselineOffset = -fm.top;
        this.lineQueue = new LinkedList();
        this.ellipsisChars = new ArrayList();
        // Resolves to View.setOnClickListener, since this view is not an OnTextClickListener, so
        // clicks reach onClick below.
        this.setOnClickListener(this);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int resultWidth = 0;
        // With no text, the width stays 0 and currentLines keeps its old value.
        if (this.textContent != null && this.textContent.size() > 0) {
            // Lines are rebuilt from the text on every measure; the first one is made current and
            // rotated to the tail.
            // An unspecified width gives no limit to wrap against.
            resultWidth = this.wrapLines(widthMode == MeasureSpec.UNSPECIFIED ? Float.MAX_VALUE : widthSize - this.getPaddingLeft() - this.getPaddingRight(), this.textContent);
            this.currentLines = this.lineQueue.poll();
            this.lineQueue.offer(this.currentLines);
        }

        // Under AT_MOST and UNSPECIFIED the view wraps to the text width; under EXACTLY the
        // parent's size is kept.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = resultWidth + this.getPaddingLeft() + this.getPaddingRight();
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // Height is one line plus vertical padding, since only one line shows at a time.
            heightSize = (int) (this.lineHeight + this.getPaddingBottom() + this.getPaddingTop());
        }

        this.setMeasuredDimension(widthSize, heightSize);
        // Called on every measure, so each layout pass cancels a running scroll and starts the 3 s
        // wait again.
        this.restartScroll();
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        List<TextLine> nextLine;
        // Each character is drawn at its stored x and y, shifted by padding and scrollOffset.
        if (this.currentLines != null && this.currentLines.size() > 0) {
            for (TextLine charInfo : this.currentLines) {
                canvas.drawText(charInfo.text, charInfo.x + this.getPaddingLeft(), charInfo.y + this.getPaddingTop() + this.scrollOffset, this.textPaint);
            }
        }

        // the next line is drawn one line below so it scrolls in
        if (this.lineQueue.size() > 1) {
            nextLine = this.lineQueue.peek();
            if (nextLine != null && nextLine.size() > 0) {
                for (TextLine charInfo : nextLine) {
                    // Placed one line box below the current line. When scrollOffset reaches minus
                    // one box, it is exactly where the current line was.
                    canvas.drawText(charInfo.text, charInfo.x + this.getPaddingLeft(), charInfo.y + this.getPaddingTop() + this.scrollOffset + this.lineHeight + this.getPaddingTop() + this.getPaddingBottom(), this.textPaint);
                }
            }
        }

    }

    /**
     * Keeps the list by reference. requestLayout makes onMeasure rebuild the lines from it.
     */
    public void setTextContent(List<String> textContent) {
        this.textContent = textContent;
        this.requestLayout();
        this.invalidate();
    }

    public void setTextColor(int textColor) {
        this.textPaint.setColor(textColor);
        this.invalidate();
    }

    /**
     * Size in pixels. The metrics are recomputed so line height and baseline match, then the view
     * is laid out again.
     */
    public void setTextSize(float textSize) {
        this.textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        this.lineHeight = fm.bottom - fm.top;
        this.baselineOffset = -fm.top;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Cancels any running animation, recreates the handler if a detach set it to null, and
     * replaces any pending post so only one is ever queued.
     */
    public synchronized void restartScroll() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
            this.animator = null;
        }

        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.removeCallbacks(this.scrollRunnable);
        this.handler.postDelayed(this.scrollRunnable, 3000L);
    }

    /**
     * Joins the visible pieces, including dots on a cut-off line. It reports "" when no line has
     * been built yet.
     */
    public void onClick(View v) {
        if (this.listener != null) {
            if (this.currentLines != null) {
                StringBuilder builder = new StringBuilder();

                for (TextLine item : this.currentLines) {
                    builder.append(item.text);
                }

                this.listener.onTextClick(this, builder.toString());
            } else {
                this.listener.onTextClick(this, "");
            }

        }
    }

    /**
     * Overload taking an OnTextClickListener, separate from View.setOnClickListener; one listener
     * is kept, and a later call replaces it.
     */
    public void setOnClickListener(OnTextClickListener clickListener) {
        this.listener = clickListener;
    }

    // Splits the texts into per-character lines and returns the widest line width.
    private int wrapLines(float viewWidth, List<String> textList) {
        // The queue is rebuilt from scratch, so after any measure the first line is shown again.
        this.lineQueue.clear();
        this.ellipsisChars.clear();
        this.lineWidth = 0.0F;
        // The dot run is built only when both flags are set. Otherwise lineWidth stays 0 and no
        // room is kept for dots.
        if (this.singleLine && this.ellipsis) {
            for (int i = 0; i < 3; ++i) {
                char mEllipsisChar = "...".charAt(i);
                float[] floats = new float[1];
                String charText = String.valueOf(mEllipsisChar);
                this.textPaint.getTextWidths(charText, floats);
                TextLine lineInfo = new TextLine();
                lineInfo.text = charText;
                lineInfo.x = this.lineWidth;
                lineInfo.y = this.baselineOffset;
                this.ellipsisChars.add(lineInfo);
                this.lineWidth += floats[0];
            }
        }

        float maxTextWidth = 0.0F;
        float textWidth = 0.0F;

        for (String text : textList) {
            // Blank strings add no line.
            if (this.isBlank(text)) {
                continue;
            }

            List<TextLine> lineCache = new ArrayList();
            if (this.singleLine) {
                List<TextLine> ellipses = new ArrayList();
                int index = 0;
                textWidth = 0.0F;
                float fitWidth = 0.0F;
                boolean ellipsisFlag;
                // Each character falls into one of three zones. If it still leaves room for the
                // dots it is kept; if it fits only without the dots it is held back; past
                // viewWidth it ends the line. Example: width 100, dots 15, characters 10 wide:
                // characters 1–8 (up to 80) are kept, 9–10 are held, and the 11th cuts the line.
                while (true) {
                    if (index >= text.length()) {
                        ellipsisFlag = false;
                        break;
                    }

                    char item = text.charAt(index);
                    float[] floats = new float[1];
                    String charText = String.valueOf(item);
                    this.textPaint.getTextWidths(charText, floats);
                    TextLine lineInfo = new TextLine();
                    lineInfo.text = charText;
                    lineInfo.x = textWidth;
                    lineInfo.y = this.baselineOffset;
                    textWidth += floats[0];
                    if (textWidth <= viewWidth - this.lineWidth) {
                        lineCache.add(lineInfo);
                        fitWidth = textWidth;
                    } else if (textWidth <= viewWidth) {
                        ellipses.add(lineInfo);
                    } else {
                        ellipsisFlag = true;
                        break;
                    }

                    ++index;
                }

                // A cut-off line drops the held characters, adds the dots at fitWidth (80 in that
                // example), and counts as full width. A line that fits adds the held characters
                // back so it shows whole. With ellipsis off, no dots exist, so overflow is simply
                // cut.
                if (ellipsisFlag) {
                    for (TextLine ellipsisChar : this.ellipsisChars) {
                        TextLine ellipsisLineInfo = new TextLine();
                        ellipsisLineInfo.text = ellipsisChar.text;
                        ellipsisLineInfo.x = ellipsisChar.x + fitWidth;
                        ellipsisLineInfo.y = ellipsisChar.y;
                        lineCache.add(ellipsisLineInfo);
                    }

                    textWidth = viewWidth;
                } else {
                    lineCache.addAll(ellipses);
                }

                if (textWidth > maxTextWidth) {
                    maxTextWidth = textWidth;
                }

                this.lineQueue.offer(lineCache);
                continue;
            }

            // Multi-line mode wraps at single characters. When the running width passes viewWidth,
            // the line so far is queued and the character starts a new line at x 0.
            float currentWidth = 0.0F;
            for (int j = 0; j < text.length(); ++j) {
                char item = text.charAt(j);
                float[] floats = new float[1];
                String charText = String.valueOf(item);
                this.textPaint.getTextWidths(charText, floats);
                TextLine lineInfo = new TextLine();
                lineInfo.text = charText;
                lineInfo.x = currentWidth;
                lineInfo.y = this.baselineOffset;
                currentWidth += floats[0];
                if (currentWidth > viewWidth) {
                    this.lineQueue.offer(lineCache);
                    lineCache = new ArrayList();
                    lineInfo.x = 0.0F;
                    lineInfo.y = this.baselineOffset;
                    currentWidth = floats[0];
                    // Records that this string wrapped, so its width counts as the full viewWidth.
                    textWidth = viewWidth;
                }

                lineCache.add(lineInfo);
            }

            // Takes the larger of the last line's width and textWidth. textWidth is viewWidth if
            // this string wrapped, or else the width carried over from the previous string.
            if (!(currentWidth > textWidth)) {
                currentWidth = textWidth;
            }

            this.lineQueue.offer(lineCache);
            if (currentWidth > maxTextWidth) {
                maxTextWidth = currentWidth;
            }

            textWidth = currentWidth;
        }

        // The widest line, cut to whole pixels; onMeasure uses it for wrap-content width.
        return (int) maxTextWidth;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
            this.animator = null;
        }

        // Removes the pending post so no scroll runs on a detached view.
        this.handler.removeCallbacks(this.scrollRunnable);
        // After detach the handler is null until a later restartScroll makes a new one.
        this.handler = null;
    }

    private float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    private boolean isBlank(String str) {
        // True for null, whitespace only, the text "null" after trimming, or exactly "empty".
        return str == null || "".equals(str.trim()) || str.trim().length() == 0 || "null".equals(str.trim()) || "empty".equals(str);
    }

    public interface OnTextClickListener {
        void onTextClick(View view, String text);
    }

    /**
     * One character: its text, its x from the left of the text area, and its baseline y.
     */
    public class TextLine {
        public String text;
        public float x;
        public float y;

        public TextLine() {
        }
    }
}
