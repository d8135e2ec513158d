package com.cyvidex.cqlzahm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells how far it has scrolled.
 */
public class VerifyScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public VerifyScrollView(Context context) {
        super(context);
    }

    public VerifyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, scrolling only scrolls.
        if (onScrollListener != null) {
            // Passes the vertical position t; horizontal scrolling is not reported.
            onScrollListener.onScrolled(t);
        }
    }

    public interface OnScrollListener {
        /** dy: the scroll position from the top, in pixels. */
        void onScrolled(int dy);
    }
}
