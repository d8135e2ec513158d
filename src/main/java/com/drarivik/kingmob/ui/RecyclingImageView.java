package com.drarivik.kingmob.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for images of the shared image cache.
 */
public class RecyclingImageView extends ImageView {

    /**
     * Adds nothing to ImageView.
     */
    public RecyclingImageView(Context context) {
        super(context);
    }

    /**
     * Needed to declare the view in XML layouts.
     */
    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
