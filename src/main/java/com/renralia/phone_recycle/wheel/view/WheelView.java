/*
 * Rebuilds all child rows from the adapter whenever the current item, the adapter, its data or the
 * visible count changes. There is no recycling and no pixel scrolling: touch events go to
 * TouchScrollHelper, which calls back onScrollBy with distances. Those distances accumulate in
 * scrollOffset until they make up whole row heights, and each whole row moves the current item by
 * one through setCurrentItem, which clamps the index and notifies every changing listener.
 */
package com.renralia.phone_recycle.wheel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListDataProvider;
import unnamed.TouchScrollHelper;
import unnamed.WheelChangeListener;

/**
 * A picker wheel: shows the visible rows around the current item, which sits in the middle;
 * dragging moves the current item one row per row height and tells the listeners.
 */
public class WheelView extends LinearLayout implements TouchScrollHelper.ScrollListener {
    private ListDataProvider adapter;
    /**
     * The number of row slots drawn; rebuild centres the current item using half of this value.
     */
    private int visibleItems = 5;
    private int currentItem;
    /**
     * The pixels dragged but not yet turned into whole-row steps; onScrollFinished and
     * onFlingFinished clear it.
     */
    private int scrollOffset;
    private final TouchScrollHelper scroller;
    private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
    /**
     * Any data change in the adapter triggers a full rebuild. The current index is kept and is not
     * clamped to the new count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new TouchScrollHelper(context, this);
    }

    /**
     * The old adapter's observer is removed before the swap, so an old adapter no longer triggers
     * rebuilds of this wheel.
     */
    public void setViewAdapter(ListDataProvider viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The index is reset directly and not through setCurrentItem, so swapping the adapter
        // never notifies the listeners.
        currentItem = 0;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Ignored with no adapter or no items. Otherwise the index is clamped: with 10 items, 12
     * becomes 9 and -1 becomes 0. The listeners hear the old and the new index only when the value
     * actually changes.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (WheelChangeListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    /**
     * Draws the slots from currentItem minus half to currentItem plus half. With 5 visible and
     * current item 0, the slots are -2 to 2. An even count such as 4 still draws 5 slots, because
     * half is 2.
     */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            // Positions outside the data get the adapter's drop-down view with no index, which
            // pads the wheel above the first item and below the last.
            View row = i >= 0 && i < adapter.getCount() ? adapter.getView(i, null, this)
                    : adapter.getDropDownView(null, this);
            // Only the centre slot is fully opaque; the others are dimmed to 0.4.
            row.setAlpha(i == currentItem ? 1f : 0.4f);
            // Zero height with weight 1 gives every slot an equal share of the wheel's height.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /**
     * Before layout the height is 0, so 40 pixels is used instead. A 250-pixel wheel with 5 slots
     * gives 50.
     */
    private int rowHeight() {
        int height = getHeight() / Math.max(1, visibleItems);
        return height > 0 ? height : 40;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scroller.onTouchEvent(event);
    }

    /**
     * With 50-pixel rows, a distance of 120 makes two steps to the previous item and leaves 20
     * pending, and -120 makes two steps to the next. At either end setCurrentItem clamps the
     * index, but the offset is still used up.
     */
    @Override
    public void onScrollBy(int distance) {
        scrollOffset += distance;
        int height = rowHeight();
        while (scrollOffset >= height) {
            scrollOffset -= height;
            setCurrentItem(currentItem - 1);
        }
        while (scrollOffset <= -height) {
            scrollOffset += height;
            setCurrentItem(currentItem + 1);
        }
    }

    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollFinished() {
        scrollOffset = 0;
    }

    @Override
    public void onFlingFinished() {
        scrollOffset = 0;
    }
}
