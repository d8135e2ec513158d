/*
 * Button that starts a countdown when tapped. It calls any outside click listener, disables
 * itself, then shows the seconds left followed by a resource text, once a second. onClick uses
 * startTimer to create a Timer and task, then schedules the task every second; the task sends a
 * message to handler. handleMessage updates the text and lowers remainingMillis. Once the count
 * goes below zero, it re-enables the button, restores the first text and stops the timer. running
 * is true only while a countdown is active.
 */
package com.renralia.phone_recycle.viewcustom;

import unnamed.R;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;


public class TimeButton extends Button implements View.OnClickListener {
    /**
     * Countdown length: 60 s.
     */
    private long totalMillis = 60000L;
    private long remainingMillis;
    private String suffixText = null;
    private String initialText = null;
    private final String timeKey = "time";
    private final String ctimeKey = "ctime";
    private boolean running = false;
    private static Map<String, Long> sendTimeMap = new HashMap();
    /**
     * Created on the thread that builds the button, so handleMessage updates the text on that
     * thread rather than on the Timer's thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Example trace: the first tick shows 60, then 59, and so on down to 0. That tick
            // takes the count to -1000, which ends the countdown after 61 ticks.
            TimeButton.this.setText(TimeButton.this.remainingMillis / 1000L + TimeButton.this.suffixText);
            TimeButton.this.remainingMillis -= 1000L;
            if (TimeButton.this.remainingMillis < 0L) {
                TimeButton.this.running = false;
                TimeButton.this.setEnabled(true);
                TimeButton.this.setText(TimeButton.this.initialText);
                TimeButton.this.stopTimer();
            }

        }
    };
    private OnClickListener externalClickListener;
    private Timer timer;
    private TimerTask timerTask;

    public TimeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initTexts();
        this.setOnClickListener(this);
    }

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initTexts() {
        // The suffix follows the seconds during the countdown; the initial text is shown before
        // and after it.
        this.suffixText = this.getResources().getString(R.string.reget_verify_code);
        this.initialText = this.getResources().getString(R.string.click_get_verify_code);
    }

    private void startTimer() {
        this.remainingMillis = this.totalMillis;
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            public void run() {
                TimeButton.this.handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Cancels both the task and the timer and sets them to null, so a later click builds fresh
     * ones.
     */
    private void stopTimer() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = null;
    }

    // only the button itself is registered with the view; other listeners are called from onClick
    public void setOnClickListener(OnClickListener l) {
        if (l instanceof TimeButton) {
            super.setOnClickListener(l);
        } else {
            // Only one outside listener is kept; a later call replaces it.
            this.externalClickListener = l;
        }

    }

    /**
     * The outside listener runs first, then the countdown starts. The button is disabled until the
     * countdown ends, so it takes no more clicks meanwhile.
     */
    public void onClick(View v) {
        if (this.externalClickListener != null) {
            this.externalClickListener.onClick(v);
        }

        // Must come before schedule: it creates timer and timerTask and resets remainingMillis to
        // the full 60 s.
        this.startTimer();
        this.running = true;
        this.setText(this.remainingMillis / 1000L + this.suffixText);
        this.setEnabled(false);
        // First run with no delay, then every 1000 ms.
        this.timer.schedule(this.timerTask, 0L, 1000L);
    }

    public boolean isRunning() {
        return this.running;
    }
}
