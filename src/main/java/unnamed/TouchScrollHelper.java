/*
 * Turns touch events into vertical scroll distances for a ScrollListener. Drags are reported
 * straight from ACTION_MOVE; flings and smoothScrollBy drive a Scroller that a Handler polls by
 * re-sending its message until the scroller finishes. A finished fling poll, or a release without
 * fling, calls onFlingFinished and starts a settle poll, whose end calls endScroll.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 处理onTouch事件，模拟Scroll
 */
public class TouchScrollHelper {
	public interface ScrollListener {
		/** 滚动 */
		void onScrollBy(int distance);

		/** 开始滚动 */
		void onScrollStarted();

		/** 结束滚动 */
		void onScrollFinished();

		/** Fling 结束后回调 */
		void onFlingFinished();
	}

	private ScrollListener listener;

	private Context context;

	private class FlingVerticalListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastY = 0;
			// Velocity is negated so a downward fling gives positive distances from lastY - currY,
			// the same sign as a downward drag.
			scroller.fling(0, lastY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			postMessage(flingMessage);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}
	}

	private Scroller scroller;
	private GestureDetector gestureDetector;

	private int lastY;
	private boolean scrolling;

	private FlingVerticalListener gestureListener = new FlingVerticalListener();

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	private final int flingMessage = 0;
	private final int settleMessage = flingMessage + 1;

	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Distance is the change since the previous poll, with its sign flipped to match drag
			// deltas.
			int dis = lastY - currY;
			lastY = currY;
			if (dis != 0) {
				listener.onScrollBy(dis);
			}

			// Check to see if scroller is settled
			if (Math.abs(currY - scroller.getFinalY()) < 1) {
				scroller.getFinalY();
				scroller.forceFinished(true);
			}//if 完成 否则再次发送消息
			if (!scroller.isFinished()) {
				// Re-sends the same message type, so a fling poll ends in finishFling and a settle
				// poll ends in endScroll.
				handler.sendEmptyMessage(message.what);
			} else if (message.what == flingMessage) {
				finishFling();
			} else {
				endScroll();
			}
		}
	};

	public TouchScrollHelper(Context context, ScrollListener listener) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);

		this.listener = listener;
		this.context = context;
	}


	public void smoothScrollBy(int distance, int duration) {
		scroller.forceFinished(true);
		lastY = 0;
		// A zero duration becomes 400 ms; the run is polled as a fling message, so it ends with
		// onFlingFinished and a settle pass.
		scroller.startScroll(0, 0, 0, distance, duration != 0 ? duration : 400);
		postMessage(flingMessage);
		beginScroll();

	}

	public void stopScroll() {
		scroller.forceFinished(true);
	}

	private float lastTouchY;

	public boolean onTouchEvent(MotionEvent event) {
		int dis;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			// ACTION_DOWN stops any running scroll and drops queued polls.
			cancelPending();
			break;
		case MotionEvent.ACTION_MOVE:
			dis = (int) (event.getY() - lastTouchY);
			if (dis != 0) {
				beginScroll();
				listener.onScrollBy(dis);
				// Advances by the whole-pixel amount reported, so the dropped fraction carries
				// into the next move.
				lastTouchY += dis;
			}
			break;
		}

		// When the detector reports no handled gesture on ACTION_UP, as with no fling, the release
		// goes straight to finishFling.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			finishFling();
		}

		return true;

	}

	/**
	 * Removing both queued messages first keeps a single poll loop running.
	 */
	private void postMessage(int message) {
		cancelPending();
		handler.sendEmptyMessage(message);
	}

	private void cancelPending() {
		handler.removeMessages(flingMessage);
		handler.removeMessages(settleMessage);
	}

	private void finishFling() {
		listener.onFlingFinished();
		postMessage(settleMessage);
	}

	private void beginScroll() {
		if (!scrolling) {
			scrolling = true;
			listener.onScrollStarted();
		}
	}

	void endScroll() {
		if (scrolling) {
			listener.onScrollFinished();
			scrolling = false;
		}
	}
}
