/*
 * Builds its two text views in code instead of inflating a layout, so a row can be created
 * directly and then filled with setItem.
 */
package com.cyvidex.cqlzahm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the verify result: a label on the left, its value on the right.
 */
public class VerifyItemView extends LinearLayout {
    private final TextView labelView;
    private final TextView valueView;

    public VerifyItemView(Context context) {
        this(context, null);
    }

    public VerifyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        labelView = new TextView(context);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.END);
        // Width 0 with weight 1 on both halves splits the row evenly, whatever the label's length,
        // and the value is right-aligned within its half.
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setItem(String label, String value) {
        labelView.setText(label);
        valueView.setText(value);
    }
}
