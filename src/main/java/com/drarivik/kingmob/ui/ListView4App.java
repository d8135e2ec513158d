/*
 * A ListView that keeps a GestureDetector on its own GestureListener. It intercepts a touch event
 * only when the ListView itself would intercept it and the detector also consumes it.
 */
package com.drarivik.kingmob.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import unnamed.GestureListener;

public class ListView4App extends ListView {
    View.OnTouchListener mGestureListener;
    private GestureDetector mGestureDetector;

    public ListView4App(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(new GestureListener(this));
    }

    /**
     * Only this two-argument constructor removes the fading edge; every constructor creates the
     * gesture detector.
     */
    public ListView4App(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new GestureListener(this));
        setFadingEdgeLength(0);
    }

    public ListView4App(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(new GestureListener(this));
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the detector is fed only those events the superclass already
        // chose to intercept.
        if ((super.onInterceptTouchEvent(ev)) && (mGestureDetector.onTouchEvent(ev))) {
            return true;
        }

        return false;

    }

}
