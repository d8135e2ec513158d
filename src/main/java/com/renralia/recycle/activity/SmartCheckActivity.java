/*
 * Runs the automatic device check screen. A RecycleChecker works through CheckItem entries listed
 * in a RecyclerView, and its finish callback refreshes the list and feeds the summed percentages
 * of completed items into a PercentageRing. When the checker reports an outcome id, the screen
 * shows the matching result text and buttons and stores or clears the checked items in DeviceInfo.
 * Broadcasts handled by ActionReceiver drive a floating call prompt, network and info toasts, and
 * the start of the camera tests, whose steps then pass through ActivityHandler messages. A
 * telephony listener turns call state changes into DeviceInfo flags, and onDestroy undoes the
 * checker, overlay, receiver and listener.
 */
package com.renralia.recycle.activity;

import unnamed.R;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.phone_recycle.activity.MyOrderListActivity;
import com.renralia.phone_recycle.activity.SearchPhoneActivity;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.view.CameraFrontTestView;
import com.renralia.recycle.view.CameraTestView;
import com.renralia.recycle.view.PercentageRing;
import com.talrelor.recycle.modelreflact.PointModel;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ActivityLauncher;
import unnamed.CheckItemAdapter;
import unnamed.DeviceInfo;
import unnamed.ExitConfirmActivity;
import unnamed.Logger;
import unnamed.RecycleChecker;
import unnamed.SystemInfo;

public class SmartCheckActivity extends ExitConfirmActivity {
    /**
     * Shown only for outcome id 1; clicking it reports a page point, opens the selection screen
     * and closes the overlay.
     */
    private ViewGroup nextStepContainer;
    /**
     * Shown for outcome ids 2 and 3; clicking it only closes the floating view or toast loop.
     */
    private ViewGroup finishContainer;
    private ViewGroup otherPhoneContainer;
    PercentageRing percentRing;
    private RecyclerView checkList;
    private TextView modelText;
    private TextView memoryText;
    private TextView resultText;
    private View checkAgainButton;
    private CheckItemAdapter checkAdapter;
    /**
     * The checker's own list, passed to the adapter in onCreate, read by updateProgress, and
     * handed to DeviceInfo on outcome 1.
     */
    private List<CheckItem> checkItems = null;
    private RecycleChecker checker;
    /**
     * Created in onCreate before the checker and camera listeners that post messages to it.
     */
    private ActivityHandler handler = null;
    private ActionReceiver actionReceiver = null;
    private TelephonyManager telephonyManager = null;
    /**
     * Registered for call state changes in onCreate and detached with listen(..., 0) in onDestroy.
     */
    CallStateListener phoneListener = new CallStateListener();

    private View orderListView;
    private CameraTestView cameraTest;
    private CameraFrontTestView cameraFrontTest;
    /**
     * One-shot flag: updateProgress clears it after its single auto-scroll, and onCreate and
     * restartCheck set it again.
     */
    private boolean autoScrollPending = true;
    /**
     * Non-null only while the overlay is attached to the WindowManager; showFloatText uses null to
     * decide whether to build it.
     */
    private View floatView = null;
    /**
     * Points at the text view of whichever was built last, the overlay or the end-call toast, so
     * showFloatText updates the one in use.
     */
    private TextView floatText = null;
    private Toast endCallToast = null;
    private Toast networkToast = null;
    /**
     * Kept as a field so the touch listener can change y and pass the same params to
     * updateViewLayout.
     */
    WindowManager.LayoutParams floatParams = null;

    /**
     * Written on the UI thread and read by the loop thread; volatile makes a stop from
     * hideFloatView visible to the loop.
     */
    private volatile boolean toastLoopRunning = true;
    // Re-shows the end-call toast every five ticks while the floating view cannot be used
    Thread toastThread = new Thread() {
        public void run() {
            super.run();
            int index = 0;
            // Each tick sleeps 500 ms, so with index counting to 5 the toast is shown again about
            // every 2.5 seconds.
            while (toastLoopRunning) {
                try {
                    sleep(500);
                    index++;
                    if (index >= 5) {
                        index = 0;
                        // Checked again after the sleep so a stop requested during it does not
                        // show the toast one more time.
                        if (!toastLoopRunning) {
                            return;
                        }
                        if (endCallToast != null) {
                            endCallToast.show();
                        }
                    }
                } catch (Exception e) {
                    // An interrupt or any other exception ends the loop for good; a later
                    // showFloatView fallback starts a new thread.
                    return;
                }
            }
        }
    };
    // The thread running toastThread's loop: a finished thread cannot be started again, so each
    // start after hideFloatView runs the loop on a new one.
    private Thread toastLoopThread = null;

    /**
     * Resets the UI to the "checking" state before the checker starts again. resetItems must run
     * before start, or the new run would count the old statuses in updateProgress.
     * autoScrollPending is re-armed so the list scrolls down once more when progress passes 30.
     */
    private void restartCheck() {
        this.checkItems = this.checker.getCheckItems();
        // The list may have been auto-scrolled to its last item in the previous run.
        this.checkList.scrollToPosition(0);
        this.percentRing.reset();
        this.percentRing.setTextShow(true);
        // Hides every control that onItemChecked reveals, so they appear again only for the new
        // outcome.
        this.finishContainer.setVisibility(View.INVISIBLE);
        this.otherPhoneContainer.setVisibility(View.INVISIBLE);
        this.orderListView.setVisibility(View.INVISIBLE);
        this.resultText.setText(R.string.checking);
        this.nextStepContainer.setVisibility(View.INVISIBLE);
        this.checkAgainButton.setVisibility(View.INVISIBLE);
        this.checker.resetItems();
        this.checker.start();
        this.checkAdapter.notifyDataSetChanged();
        this.autoScrollPending = true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_check_recycle);
        // This stops the screen turning off during a long check.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Records the move to this page as a point before any view is set up.
        ApiClient.getInstance().reportPointAsync(new PointModel("OBMEDOR_PAGE", "SMART_CHECK_PAGE"));
        
        this.percentRing = (PercentageRing) findViewById(R.id.percent_ring);
        this.checkList = (RecyclerView) findViewById(R.id.rv_check_list);
        this.modelText = (TextView) findViewById(R.id.tv_model);
        this.memoryText = (TextView) findViewById(R.id.tv_memory);
        this.resultText = (TextView) findViewById(R.id.tv_check_result);
        this.nextStepContainer = (ViewGroup) findViewById(R.id.btn_next_step_container);
        this.finishContainer = (ViewGroup) findViewById(R.id.btn_next_finish_container);
        this.cameraTest = (CameraTestView) findViewById(R.id.camera_test_view);
        this.cameraFrontTest = (CameraFrontTestView) findViewById(R.id.camera_front_test_view);
        this.otherPhoneContainer = (ViewGroup) findViewById(R.id.text_other_phone_container);
        this.orderListView = findViewById(R.id.text_order_list);
        this.checkAgainButton = findViewById(R.id.checkAgain);
        
        // Model name and storage size come from the DeviceInfo singleton and stay fixed while the
        // screen is open.
        this.modelText.setText(DeviceInfo.getInstance().getDeviceName());
        this.memoryText.setText(DeviceInfo.getInstance().getRomSize());
        this.resultText.setText(R.string.checking);
        
        this.handler = new ActivityHandler(this);
        this.checkAgainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SmartCheckActivity.this.restartCheck();
            }
        });
        this.checker = new RecycleChecker(this);
        this.checker.setItemListener(new RecycleChecker.OnItemCheckedListener() {
            // id is the check outcome: 1 stores the items in DeviceInfo and offers the next step;
            // 2 and 3 clear them and offer finish. Any other id still shows the shared buttons and
            // hides the cameras, but leaves the result text at "checking".
            public void onItemChecked(int id) {
                Logger.debug("Finish Check ID: " + id);
                SmartCheckActivity.this.otherPhoneContainer.setVisibility(View.VISIBLE);
                SmartCheckActivity.this.orderListView.setVisibility(View.VISIBLE);
                SmartCheckActivity.this.checkAgainButton.setVisibility(View.VISIBLE);
                SmartCheckActivity.this.percentRing.setTextShow(false);
                if (id == 1) {
                    SmartCheckActivity.this.resultText.setText(R.string.auto_check_finish);
                    SmartCheckActivity.this.nextStepContainer.setVisibility(View.VISIBLE);
                    DeviceInfo.getInstance().setCheckItems(SmartCheckActivity.this.checkItems);
                } else if (id == 2) {
                    SmartCheckActivity.this.resultText.setText(R.string.auto_check_not_verify);
                    SmartCheckActivity.this.finishContainer.setVisibility(View.VISIBLE);
                    DeviceInfo.getInstance().setCheckItems(null);
                } else if (id == 3) {
                    SmartCheckActivity.this.resultText.setText(R.string.auto_check_not_recycle);
                    SmartCheckActivity.this.finishContainer.setVisibility(View.VISIBLE);
                    DeviceInfo.getInstance().setCheckItems(null);
                }
                // Both camera views are hidden on every outcome, so an unfinished camera test does
                // not stay on screen over the result.
                SmartCheckActivity.this.cameraTest.setVisibility(View.GONE);
                SmartCheckActivity.this.cameraFrontTest.setVisibility(View.GONE);
            }
        });
        this.nextStepContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApiClient.getInstance().reportPointAsync(new PointModel("SMART_CHECK_PAGE", "EVALUATE_OPTION_SELECT_PAGE"));
                ActivityLauncher.launchSelectByModel(SmartCheckActivity.this.getApplicationContext());
                // Closing the overlay here stops the floating prompt and toast loop from following
                // the user onto the next screen.
                SmartCheckActivity.this.hideFloatView();
            }
        });
        // Read before the adapter is built so the adapter and updateProgress work on the same
        // list.
        this.checkItems = this.checker.getCheckItems();
        this.checker.setFinishListener(new RecycleChecker.OnFinishListener() {
            public void onFinish() {
                // Refreshes the rows and the ring once the checker reports it is done.
                SmartCheckActivity.this.checkAdapter.notifyDataSetChanged();
                SmartCheckActivity.this.updateProgress();
            }
        });
        this.orderListView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SmartCheckActivity.this.startActivity(new Intent(SmartCheckActivity.this, MyOrderListActivity.class));
            }
        });
        this.otherPhoneContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApiClient.getInstance().reportPointAsync(new PointModel("SMART_CHECK_PAGE", "TEST_OTHER_PHONE_PAGE"));
                Intent intent = new Intent(SmartCheckActivity.this, SearchPhoneActivity.class);
                SmartCheckActivity.this.startActivity(intent);
            }
        });
        // The adapter is created before checker.start, so callbacks that use checkAdapter never
        // find it null.
        this.checkAdapter = new CheckItemAdapter(this, this.checkItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.checkList.setLayoutManager(layoutManager);
        this.checkList.setAdapter(this.checkAdapter);
        this.checker.start();
        this.autoScrollPending = true;
        this.finishContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SmartCheckActivity.this.hideFloatView();
            }
        });
        // Seven custom actions; ActionReceiver matches each by its exact string.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.renralia.recycle.CALL");
        myIntentFilter.addAction("com.renralia.recycle.END_CALL");
        myIntentFilter.addAction("com.renralia.recycle.CANCEL");
        myIntentFilter.addAction("com.renralia.recycle.WAIT_NET");
        myIntentFilter.addAction("com.renralia.recycle.END_NET");
        myIntentFilter.addAction("com.renralia.recycle.INFO");
        myIntentFilter.addAction("com.renralia.recycle.CAMERA_TEST");
        this.actionReceiver = new ActionReceiver();
        // From API 33 a receiver for non-system actions needs an export flag.
        // With RECEIVER_NOT_EXPORTED only broadcasts from this app are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.actionReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.actionReceiver, myIntentFilter);
        }
        this.cameraTest.setOnCamaeraTestListener(new CameraTestView.CameraTestListener() {
            public void onResult(boolean ok) {
                // The rear camera result is stored, then message 6 swaps in the front camera test.
                DeviceInfo.getInstance().setOk(ok);
                Logger.info("Camera OK");
                SmartCheckActivity.this.handler.sendEmptyMessage(6);
            }
        });
        this.cameraFrontTest.setOnCamaeraTestListener(new CameraFrontTestView.FrontCameraTestListener() {
            public void onResult(boolean ok) {
                // The front camera result is stored through setPaused, then message 5 hides both
                // camera views.
                DeviceInfo.getInstance().setPaused(ok);
                Logger.info("Camera Front OK");
                SmartCheckActivity.this.handler.sendEmptyMessage(5);
            }
        });
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only call state changes reach CallStateListener.
        this.telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; a
     * message that arrives after the activity is collected is dropped. Built in onCreate, it
     * handles messages on the main looper.
     */
    static class ActivityHandler extends Handler {
        WeakReference<SmartCheckActivity> activityRef;

        public ActivityHandler(SmartCheckActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            SmartCheckActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.dispatchMessage(msg);
            }
        }
    }

    public void onDestroy() {
        // Checker first, so no more check callbacks arrive; then toasts and overlay, then receiver
        // and call listener. All steps share one try, so a throw skips the remaining ones, while
        // super.onDestroy still runs.
        try {
            if (this.checker != null) {
                this.checker.stop();
            }
            cancelNetToast();
            hideFloatView();
            if (this.actionReceiver != null) {
                unregisterReceiver(this.actionReceiver);
            }
            if (this.telephonyManager != null) {
                // Passing 0 (LISTEN_NONE) stops all call state updates to phoneListener.
                this.telephonyManager.listen(this.phoneListener, 0);
                this.telephonyManager = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Sums the percent of every item whose status is neither INIT nor CHECKING, so finished items
     * count whatever their result. Example: items worth 20 and 15 are done, so progress is 35,
     * which is above 30, and the list scrolls once to its last row.
     */
    private void updateProgress() {
        int progress = 0;
        for (CheckItem item : this.checkItems) {
            if (item.getStatus() != CheckItem.STATUS_INIT && item.getStatus() != CheckItem.STATUS_CHECKING) {
                progress += item.getPercent();
            }
        }
        if (this.autoScrollPending && progress > 30) {
            this.autoScrollPending = false;
            this.checkList.scrollToPosition(this.checkItems.size() - 1);
        }
        this.percentRing.setProgress(progress);
    }

    /**
     * Message codes: 0 refreshes list and ring, 3 shows the no-network dialog, 4 shows the rear
     * camera test, 6 moves to the front one, 5 hides both. Other codes are ignored.
     */
    private void dispatchMessage(Message msg) {
        if (msg.what == 0) {
            this.checkAdapter.notifyDataSetChanged();
            updateProgress();
        } else if (msg.what == 3) {
            showNoNetDialog();
        } else if (msg.what == 4) {
            this.cameraTest.setVisibility(View.VISIBLE);
            this.cameraFrontTest.setVisibility(View.GONE);
        } else if (msg.what == 6) {
            this.cameraTest.setVisibility(View.GONE);
            this.cameraFrontTest.setVisibility(View.VISIBLE);
        } else if (msg.what == 5) {
            this.cameraTest.setVisibility(View.GONE);
            this.cameraFrontTest.setVisibility(View.GONE);
        }
    }

    private void showNoNetDialog() {
        // A null listener on the confirm button means it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(R.string.no_net_please_connect).setPositiveButton(R.string.confirm, null).create().show();
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread; the private constructor
     * limits creation to this activity.
     */
    class ActionReceiver extends BroadcastReceiver {
        private ActionReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Any exception, including from a broadcast with no action, is swallowed by the
                // surrounding try.
                if (action.equals("com.renralia.recycle.END_CALL")) {
                    // END_CALL and CALL differ only in text and color; both build the overlay on
                    // first use through showFloatText.
                    SmartCheckActivity.this.showFloatText(context.getString(R.string.end_call), -7551425);
                } else if (action.equals("com.renralia.recycle.CALL")) {
                    SmartCheckActivity.this.showFloatText(context.getString(R.string.start_call), Color.WHITE);
                } else if (action.equals("com.renralia.recycle.WAIT_NET")) {
                    SmartCheckActivity.this.showNetToast();
                } else if (action.equals("com.renralia.recycle.END_NET")) {
                    SmartCheckActivity.this.cancelNetToast();
                } else if (action.equals("com.renralia.recycle.INFO")) {
                    SmartCheckActivity.this.showInfoToast(intent);
                } else if (action.equals("com.renralia.recycle.CAMERA_TEST")) {
                    // The camera test begins through handler message 4, like the later camera
                    // steps.
                    SmartCheckActivity.this.handler.sendEmptyMessage(4);
                } else if (action.equals("com.renralia.recycle.CANCEL")) {
                    SmartCheckActivity.this.hideFloatView();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the "info" string extra as a long toast centred on screen; failures are swallowed.
     */
    void showInfoToast(Intent intent) {
        try {
            Toast infoToast = Toast.makeText(this, intent.getStringExtra("info"), Toast.LENGTH_LONG);
            infoToast.setGravity(Gravity.CENTER, 0, 0);
            infoToast.show();
        } catch (Exception e) {
        }
    }

    private void cancelNetToast() {
        try {
            if (this.networkToast != null) {
                this.networkToast.cancel();
                // Cleared so the next showNetToast inflates a fresh toast rather than reusing a
                // cancelled one.
                this.networkToast = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reuses the existing toast while one is live. After cancelNetToast clears the field, the
     * layout is inflated again.
     */
    private void showNetToast() {
        try {
            if (this.networkToast != null) {
                this.networkToast.show();
                return;
            }
        } catch (Exception e) {
        }
        try {
            // Same view-based toast as the end-call one, but short and at the default position.
            View networkView = getLayoutInflater().inflate(R.layout.toast_network_recycle,  (ViewGroup) findViewById(R.id.layout_toast));
            this.networkToast = new Toast(this);
            this.networkToast.setDuration(Toast.LENGTH_SHORT);
            this.networkToast.setView(networkView);
            this.networkToast.show();
        } catch (Exception e2) {
            Logger.error(e2.toString());
        }
    }

    private void showFloatText(String content, int color) {
        try {
            if (this.floatView == null) {
                showFloatView();
            }
            this.floatText.setText(content);
            this.floatText.setTextColor(color);
        } catch (Exception e) {
        }
    }

    /**
     * Fallback for when the overlay cannot be added: it cancels any earlier end-call toast and
     * builds a new one from the overlay's layout.
     */
    private void showEndCallToast() {
        try {
            if (this.endCallToast != null) {
                this.endCallToast.cancel();
            }
        } catch (Exception e) {
        }
        try {
            View endCallView = getLayoutInflater().inflate(R.layout.toast_endcall_recycle, (ViewGroup) findViewById(R.id.layout_toast));
            // floatText now points into this toast, so later showFloatText calls change the
            // toast's text. Since floatView stays null after the fallback, each of those calls
            // first retries the overlay.
            this.floatText = (TextView) endCallView.findViewById(R.id.text_info);
            this.endCallToast = new Toast(this);
            this.endCallToast.setGravity(Gravity.CENTER, 0, 0);
            this.endCallToast.setDuration(Toast.LENGTH_LONG);
            this.endCallToast.setView(endCallView);
            this.endCallToast.show();
        } catch (Exception e2) {
            Logger.error(e2.toString());
        }
    }

    /**
     * Adds a system overlay that stays over other apps while the user makes a call. Its type is
     * TYPE_TOAST on API 19 and up. TYPE_PHONE is used below that.
     * FLAG_NOT_FOCUSABLE lets keys still reach the app underneath. gravity 49 is
     * TOP|CENTER_HORIZONTAL, and the y offset puts the view a quarter of the way down the screen.
     */
    private void showFloatView() {
        try {
            this.floatView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_endcall_recycle, null);
            this.floatText = (TextView) this.floatView.findViewById(R.id.text_info);
            // The text_move view is made visible only in the overlay, not in the toast built from
            // the same layout.
            this.floatView.findViewById(R.id.text_move).setVisibility(View.VISIBLE);
            this.floatView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SmartCheckActivity.this.hideFloatView();
                }
            });
            final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            this.floatParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.floatParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                this.floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            this.floatParams.format = PixelFormat.RGBA_8888;
            this.floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.floatParams.gravity = 49;
            // The start offset is a quarter of the screen height; for a height of 1920 the view
            // starts 480 px below the top.
            this.floatParams.y = SystemInfo.getHeight() / 4;
            windowManager.addView(this.floatView, this.floatParams);
            this.floatView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Centers the view vertically on the finger: a raw Y of 800 and a measured
                    // height of 120 give y = 800 - 60 = 740.
                    int mh = SmartCheckActivity.this.floatView.getMeasuredHeight() / 2;
                    SmartCheckActivity.this.floatParams.y = ((int) event.getRawY()) - mh;
                    Logger.info("RY : " + ((int) event.getRawY()) + ", mh : " + mh + ", xy : " + SmartCheckActivity.this.floatParams.y);
                    windowManager.updateViewLayout(SmartCheckActivity.this.floatView, SmartCheckActivity.this.floatParams);
                    // Returning false leaves the event to the view's own touch handling.
                    return false;
                }
            });
        } catch (Exception e) {
            // Reset so hideFloatView does not try to remove a view that was never attached.
            this.floatView = null;
            showEndCallToast();
            this.toastLoopRunning = true;
            // Starts a loop thread only if none is running, so two loops never show the toast
            // together.
            if (this.toastLoopThread == null || !this.toastLoopThread.isAlive()) {
                this.toastLoopThread = new Thread(this.toastThread);
                this.toastLoopThread.start();
            }
            Logger.error(e.toString());
        }
    }

    private void hideFloatView() {
        try {
            // The flag is cleared first so the loop thread stops on its next check even if
            // removing the view throws.
            this.toastLoopRunning = false;
            if (this.floatView != null) {
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(this.floatView);
                // Nulling the fields makes repeated calls harmless beyond clearing the flag again.
                this.floatView = null;
            }
            if (this.endCallToast != null) {
                this.endCallToast.cancel();
                this.endCallToast = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * OFFHOOK sets FlagR; a later IDLE sets FlagS only once FlagR is set, so FlagS marks a call
     * that went off-hook and back to idle. RINGING is ignored.
     */
    public class CallStateListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingnumber) {
            Logger.info("onCallStateChanged : " + state);
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                DeviceInfo.getInstance().setFlagR(true);
            } else if (state == TelephonyManager.CALL_STATE_IDLE && DeviceInfo.getInstance().isFlagR()) {
                DeviceInfo.getInstance().setFlagS(true);
            }
        }
    }
}
