/*
 * A ListView with a pull-down refresh header placed as its first, non-selectable row and hidden by
 * a negative top padding equal to its measured height. onScroll records the first visible
 * position, and onTouchEvent uses it to start tracking a drag only while the list is at the top. A
 * third of the drag distance drives a four-state machine (done, pull, release, refreshing) and the
 * header's top padding, while updateHeader draws each state's arrow, progress bar and text.
 * Releasing past the threshold calls the OnRefreshListener, and the state stays refreshing until
 * the caller invokes onRefreshComplete.
 */
package com.obmedor.Utility.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devicecheck.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppLogger;

/**
 * 支持下拉刷新的 listview 控件
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

    private LinearLayout mHeaderView;
    private LayoutInflater inflater;
    private ImageView arrowImage;
    private TextView statusTv;
    private TextView timeTv;
    private ProgressBar progressBar;
    private RotateAnimation mRotateUpAnim;
    private RotateAnimation mRotateDownAnim;
    private int mHeaderWidth;   //头布局的宽度
    private int mHeaderHeight;  //头布局的高度
    private int mFirstVisibleItem;  //顶部条目
    private boolean mTracking;  //是否正在触摸,False没有，True正在
    private boolean flipArrow;  //从松开刷新回到下拉刷新时是否需要翻转箭头
    /**
     * Y of the touch where tracking began; every drag distance below is measured from it.
     */
    private int startY;
    private boolean refreshEnabled; //刷新是否可用
    /**
     * Holds one of the state constants below; it starts as DONE.
     */
    private int state;
    private DragListView.OnRefreshListener listener;
    private static final int RELEASE_TO_REFRESH = 0;  //提示松开刷新状态
    private static final int PULL_TO_REFRESH = 1;    //提示下拉刷新状态
    private static final int REFRESHING = 2;  //正在刷新状态
    private static final int DONE = 3; //完成状态
    // Never assigned anywhere in this class.
    private static final int OPERATING = 4;

    public DragListView(Context context) {
        super(context);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        mHeaderView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);
        arrowImage = (ImageView) mHeaderView.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        progressBar = (ProgressBar) mHeaderView.findViewById(R.id.head_progressBar);
        statusTv = (TextView) mHeaderView.findViewById(R.id.head_tipsTextView);
        timeTv = (TextView) mHeaderView.findViewById(R.id.head_lastUpdatedTextView);

        //测量头布局并将其隐藏在顶部
        measureView(mHeaderView);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        // A top padding of minus its own height pushes the whole header above the list's top edge,
        // and dragging later shrinks this negative padding to reveal it.
        mHeaderView.setPadding(0, -1 * mHeaderHeight, 0, 0);
        mHeaderView.invalidate();
        AppLogger.d("size", "width:" + mHeaderWidth + " height:" + mHeaderHeight);
        // Passing false makes the header row unselectable; it takes position 0, which is why
        // tracking checks for mFirstVisibleItem == 0.
        addHeaderView(mHeaderView, null, false);
        setOnScrollListener(this);

        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setInterpolator(new LinearInterpolator());
        mRotateUpAnim.setDuration(250);
        // Fill-after keeps the arrow at its rotated angle after the animation ends, until
        // clearAnimation resets it.
        mRotateUpAnim.setFillAfter(true);
        // The reverse of mRotateUpAnim, played when a drag falls back from release to pull.
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setInterpolator(new LinearInterpolator());
        mRotateDownAnim.setDuration(200);
        mRotateDownAnim.setFillAfter(true);
        state = DONE;     //默认为完成状态
        refreshEnabled = false; //默认刷新不能用
    }

    //处理滚动
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept for onTouchEvent, which starts drag tracking only while position 0, the header, is
        // the first visible item.
        mFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Adds refresh handling on top of normal list touch behaviour, and the event always goes on to
     * super, so the list still scrolls. Nothing extra happens until setonRefreshListener has
     * enabled refreshing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //是否可刷新
        if (refreshEnabled) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mFirstVisibleItem == 0 && !mTracking) {
                        mTracking = true;
                        startY = (int) ev.getY();   //记录当前的Y值
                    }
                    break;
                case MotionEvent.ACTION_MOVE:   //移动做出判断
                    int tmpY = (int) ev.getY();
                    if (!mTracking && mFirstVisibleItem == 0) { //按下时未满足条件，在move时滑到顶部后再记录起始位置
                        AppLogger.d("listview", "在move时候记录下位置");
                        mTracking = true;
                        startY = tmpY;
                    }

                    //正在刷新时不处理拖动
                    if (state != REFRESHING && mTracking && state != OPERATING) {
                        /**
                         * 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
                         */
                        if (state == RELEASE_TO_REFRESH) {
                            setSelection(0);
                            // With mHeaderHeight 60, a drag of 150 px gives 150 / 3 = 50, below
                            // 60, so the state drops back to pull; the flipArrow set when entering
                            // release makes updateHeader rotate the arrow down again.
                            if (((tmpY - startY) / 3 < mHeaderHeight) && (tmpY - startY) > 0) {
                                state = PULL_TO_REFRESH;
                                updateHeader();
                                AppLogger.d("listview", "由松开刷新状态转变到下拉刷新状态");
                            } else if (tmpY - startY <= 0) {    //推回到顶部
                                state = DONE;
                                updateHeader();
                                AppLogger.d("listview", "由松开刷新状态转变到done状态");
                            }
                        }

                        /**
                         * 下拉刷新状态下，根据拖动距离切换到松开刷新或完成状态
                         */
                        if (state == PULL_TO_REFRESH) {
                            setSelection(0);    //设置当前显示为head
                            // The threshold is three times the header height: with a height of 60,
                            // a 180 px drag gives 60 >= 60 and switches to release.
                            if (((tmpY - startY) / 3 >= mHeaderHeight)) {
                                state = RELEASE_TO_REFRESH;
                                flipArrow = true;
                                updateHeader();
                            } else if (tmpY - startY <= 0) {
                                state = DONE;
                                updateHeader();
                            }

                        }

                        /**
                         * 完成状态下向下拖动时进入下拉刷新状态
                         */
                        if (state == DONE && (tmpY - startY) > 0) {
                            // These checks run one after another on the same move, so a state
                            // changed just above is looked at again here; DONE reached from a
                            // non-positive drag stays DONE because this branch needs a positive
                            // distance.
                            state = PULL_TO_REFRESH;
                            updateHeader();
                        }

                        /**
                         * 状态改变决定Padding的伸展量
                         */
                        if (state == PULL_TO_REFRESH) {
                            // Padding grows by a third of the drag: a height of 60 and a 90 px
                            // drag give -60 + 30 = -30, with half the header showing.
                            mHeaderView.setPadding(0, -1 * mHeaderHeight + (tmpY - startY) / 3, 0, 0);
                        }
                        if (state == RELEASE_TO_REFRESH) {
                            // Same formula as in pull; past the threshold the value goes above 0,
                            // leaving empty space above the header content.
                            mHeaderView.setPadding(0, (tmpY - startY) / 3 - mHeaderHeight, 0, 0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL: //父视图截走手势时与松手一样收起
                case MotionEvent.ACTION_UP:
                    //何时释放
                    if (state != REFRESHING && state != OPERATING) {
                        // A release before the threshold just collapses the header; only the
                        // release state starts a refresh, and DONE is left as it is.
                        if (state == PULL_TO_REFRESH) {
                            state = DONE;
                            updateHeader();
                        }

                        if (state == RELEASE_TO_REFRESH) {
                            // Switching to REFRESHING before notifying shows the progress state,
                            // and later moves then skip all drag handling until onRefreshComplete.
                            state = REFRESHING;
                            updateHeader();
                            notifyRefresh();
                        }
                    }

                    // Both are reset for the next gesture, so a new down or move has to set the
                    // start point again.
                    mTracking = false;
                    flipArrow = false;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Draws the current state only, so callers set state first. Padding is fixed here only for
     * REFRESHING (header fully shown) and DONE (hidden); the drag states get their padding from
     * onTouchEvent.
     */
    private void updateHeader() {
        /**
         * 使用状态机控制当前的head状态
         */
        switch (state) {
            case RELEASE_TO_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusTv.setVisibility(View.VISIBLE);
                timeTv.setVisibility(View.VISIBLE);

                arrowImage.clearAnimation();
                arrowImage.startAnimation(mRotateUpAnim);
                statusTv.setText(getContext().getString(R.string.pull_to_refresh_release_label));
                AppLogger.d("listview", "当前状态，松开刷新");
                break;
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                statusTv.setVisibility(View.VISIBLE);
                timeTv.setVisibility(View.VISIBLE);

                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                // flipArrow is set only when entering release, so the downward rotation plays only
                // when coming back from release, not on the first pull from DONE.
                if (flipArrow) {
                    flipArrow = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(mRotateDownAnim);
                    statusTv.setText(getContext().getString(R.string.pull_to_refresh_pull_label));
                } else {
                    statusTv.setText(getContext().getString(R.string.pull_to_refresh_pull_label));
                }
                AppLogger.d("listview", "当前状态，下拉刷新");
                break;
            case REFRESHING:
                arrowImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                statusTv.setText(getContext().getString(R.string.pull_to_refresh_refreshing_label));
                timeTv.setVisibility(View.VISIBLE);

                arrowImage.clearAnimation();
                mHeaderView.setPadding(0, 0, 0, 0);
                AppLogger.d("listview", "当前状态,正在刷新...");
                break;
            case DONE:
                mHeaderView.setPadding(0, -1 * mHeaderHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                // Clearing the fill-after animation returns the arrow to its unrotated position.
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.pull_to_refresh_arrow);
                statusTv.setText(getContext().getString(R.string.pull_to_refresh_pull_label));
                timeTv.setVisibility(View.VISIBLE);
                AppLogger.d("listview", "当前状态，done");
                break;
        }
    }

    /**
     * 设置刷新监听事件接口
     * @param listener
     */
    public void setonRefreshListener(OnRefreshListener listener) {
        // Any call, even with null, enables pull handling in onTouchEvent; notifyRefresh then
        // skips a null listener.
        this.listener = listener;
        refreshEnabled = true;
    }

    /**
     * 完成刷新，更新最后刷新时间并收起头布局
     */
    public void onRefreshComplete() {
        // The caller must call this after its refresh work; until then state stays REFRESHING and
        // drags are ignored. It also stamps the time label with the current time to the minute.
        state = DONE;
        String currentTime = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date());
        String tip = getContext().getString(R.string.pull_to_refresh_tip_label);
        timeTv.setText(tip + currentTime);
        updateHeader();
    }

    /**
     * 通知刷新监听
     */
    private void notifyRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 测量头布局的长宽
     * @param child
     */
    private void measureView(View child) {
        // A header inflated without a parent has no layout params, so a match-parent width and a
        // wrap-content height are assumed.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is unspecified mode, so the header is measured without a width limit;
        // the height is exact only when the params give a positive pixel height, otherwise the
        // content decides it.
        int width = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int height;
        int tempHeight = lp.height;

        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(width, height);
    }

    /**
     * 设置适配器，同时显示最后刷新时间
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        // This overload takes a BaseAdapter, so only calls whose argument is statically typed as a
        // BaseAdapter come here and set the time label; other adapters go straight to
        // ListView.setAdapter.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date());
        String tip = getContext().getString(R.string.pull_to_refresh_tip_label);
        timeTv.setText(tip + currentTime);
        super.setAdapter(adapter);
    }

    /**
     * 下拉刷新接口
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
