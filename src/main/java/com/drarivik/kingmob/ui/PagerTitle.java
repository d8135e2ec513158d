/*
 * A horizontal tab strip for a ViewPager that slides an indicator drawable under the current tab.
 * init adds one equal-width TextView per TabInfo title and selects the starting tab. Each view's
 * id encodes its position, so a click maps back to a tab and moves the pager. The pager side calls
 * onScrolled with the scroll offset and onSwitched with the new page. onDraw then turns that
 * offset into the indicator's position. init must run before any tab switch, because setCurrentTab
 * and the layout code use mViewPager.
 */
package com.drarivik.kingmob.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.ResourceUtil;
import unnamed.TabInfo;

public class PagerTitle extends LinearLayout implements View.OnClickListener {
    /**
     * Tab view ids are BASE_VID plus a running counter, and onClick subtracts BASE_VID to recover
     * the position.
     */
    private static final int BASE_VID = 0x00FFFF00;
    private static final boolean DEG = true;
    /**
     * Pixels kept between the indicator and the bottom edge.
     */
    private static final int SHADOW_HEIGHT = 8;
    private static final String  TAG = "PagerTitle";
    private int mCurrID = 0;
    private int mCurrentScroll = 0;
    private Drawable mIndicator;
    private Rect mIndicatorRect;
    private int mPerItemWidth = 0;
    private Resources mRes;
    private int mSelectedTab = 0;
    private int mTextColor;
    private float mTextSize;
    private int mTotal = 0;
    private List mTabs;
    private ViewPager mViewPager;
    private Context mContext;

    /**
     * Only the two-argument constructor loads the indicator, text style and rect that onDraw and
     * add rely on.
     */
    public PagerTitle(Context context) {
        super(context);
    }

    public PagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRes = getResources();
        mIndicator = mRes.getDrawable(ResourceUtil.getDrawableId(context, "kmob_tab_indictor_color"));
        // Holds a color resource id, resolved in add; 0 leaves the TextView's default color.
        mTextColor = ResourceUtil.getColorId(context, "kmob_pager_indicator_text_color");
        Resources resources = context.getResources();
        int id = resources.getIdentifier("kmob_pager_title_text_size", "dimen", context.getPackageName());
        mTextSize = mRes.getDimension(id);
        Log.d(TAG, " mTextSize: " + mTextSize);
        // The bottom padding reserves room for the indicator under the titles.
        setPadding(0, 0, 0, mIndicator.getIntrinsicHeight());
        mIndicatorRect = new Rect();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollOffset = 0;

        if (mTotal != 0) {
            // Example: width 600, 3 tabs and page margin 0 give 200 per tab. With tab 1 selected
            // and scroll 700, tabOffset is 600 and scrollOffset is 100/3 = 33, so the indicator
            // spans 233 to 433.
            mPerItemWidth = getWidth() / mTotal;
            int tabOffset = mSelectedTab * (getWidth() + mViewPager.getPageMargin());
            scrollOffset = (mCurrentScroll - tabOffset) / mTotal;
        } else {
            // With no tabs the pager isn't touched; the indicator spans the whole width, shifted
            // by the raw scroll.
            mPerItemWidth = getWidth();
            scrollOffset = mCurrentScroll;
        }
        mIndicatorRect.left = (mSelectedTab * mPerItemWidth + scrollOffset);
        mIndicatorRect.right = ((mSelectedTab + 1) * mPerItemWidth + scrollOffset);
        mIndicatorRect.top = (getHeight() - mIndicator.getIntrinsicHeight() - SHADOW_HEIGHT);
        mIndicatorRect.bottom = (getHeight() - SHADOW_HEIGHT);
        mIndicator.setBounds(mIndicatorRect);
        mIndicator.draw(canvas);
    }

    /**
     * Stores the absolute scroll that onDraw measures against the selected tab's page start.
     */
    public void onScrolled(int offset) {
        mCurrentScroll = offset;
        invalidate();
    }

    public synchronized void onSwitched(int selectedTab) {
        // The equality check makes a repeated report of the same tab do nothing, including one
        // that follows setCurrentTab moving the pager.
        if (mSelectedTab != selectedTab) {
            setCurrentTab(selectedTab);
            invalidate();
        }
    }

    public void init(int position, List tabs, ViewPager pager) {
        mViewPager = pager;
        mTabs = tabs;
        // The tab total is fixed here, while getTabCount reads the live child count.
        mTotal = mTabs.size();
        for (int i = 0; i < mTotal; i++) {
            add(i, getTitle(i));
        }
        setCurrentTab(position);
        invalidate();
    }

    private void add(int index, String string) {
        TextView textView = new TextView(mContext);

        if (mTextColor != 0) {
            textView.setTextColor(mRes.getColorStateList(mTextColor));
        }

        if (mTextSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        textView.setText(string);
        textView.setId(BASE_VID + mCurrID++);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(this);
        // A new TextView has no layout params, so a zero-width weighted one is made; weight 1
        // splits the width equally.
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        if (textView.getLayoutParams() == null) {
            layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        }
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1.0f;
        addView(textView, layoutParams);
    }

    private String getTitle(int index) {
        // The placeholder title is used only when the index is past the end of the tab list.
        String title = "title " + index;
        if (mTabs != null && mTabs.size() > index) {
            title = ((TabInfo) mTabs.get(index)).title;
        }
        return title;
    }

    public int getTabCount() {
        return getChildCount();
    }

    public synchronized void setCurrentTab(int position) {
        // Out-of-range positions are ignored; the old tab is deselected before mSelectedTab
        // changes so exactly one child stays selected.
        if (position >= 0 && position < getTabCount()) {
            getChildAt(mSelectedTab).setSelected(false);
            mSelectedTab = position;
            getChildAt(mSelectedTab).setSelected(true);
            mViewPager.setCurrentItem(mSelectedTab);
            invalidate();
        }
    }

    public void onClick(View view) {
        // Example: id BASE_VID + 2 selects tab 2.
        int position = view.getId() - BASE_VID;
        setCurrentTab(position);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // If a tab other than 0 is selected before any scroll arrives, the scroll is set to that
        // page's start. Example: tab 2, width 600, margin 0 gives 1200, so onDraw's scrollOffset
        // is 0.
        if (mCurrentScroll == 0 && mSelectedTab != 0) {
            mCurrentScroll = (mSelectedTab * (getWidth() + mViewPager.getPageMargin()));
        }
    }
}
