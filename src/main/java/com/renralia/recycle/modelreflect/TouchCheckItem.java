/*
 * Runs the screen-touch test by launching its activity and blocking for up to 30 seconds on a
 * static condition, which trySignal wakes from elsewhere. The outcome is then read from the cached
 * option selections. The first entry keyed "touch" passes only if its answer is "ok", and a
 * missing entry fails.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ActivityLauncher;
import unnamed.ApiClient;
import unnamed.OptionSelection;

public class TouchCheckItem extends CheckItem {

    private static final long TEST_TIME = 30;
    /**
     * Static, so that the static trySignal reaches the same lock and condition that a running
     * check waits on.
     */
    private static Lock mLock = new ReentrantLock();
    private static Condition mCondition = mLock.newCondition();

    @Override
    public CheckResult check(Context context) {
        CheckResult checkResult = new CheckResult();

        //启动屏幕触摸测试
        ActivityLauncher.launchTouchCheck(context.getApplicationContext());
        try {
            mLock.lock();
            // await releases the lock while it waits, which lets trySignal acquire it. A signal
            // sent before await starts wakes nobody, and the wait then lasts the full timeout.
            mCondition.await(TEST_TIME, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }

        boolean touchResult = false;

        List<OptionSelection> optionSelections = ApiClient.getInstance().getCacheStore().getSelections();
        for (OptionSelection optionSelection : optionSelections) {
            if ("touch".equals(optionSelection.getOptionKey())) {
                touchResult = "ok".equals(optionSelection.getAnswerKey());
                break;
            }
        }
        if (touchResult) {
            setResultAvailable(context, checkResult);
        } else {
            setResultException(context, checkResult);
        }
        notifyCheckedFinshedListener(checkResult);
        return checkResult;
    }

    public static void trySignal () {
        if (mLock == null) return;
        try {
            // tryLock keeps the caller from blocking; if the lock is held at that moment, no
            // signal is sent.
            if (mLock.tryLock()) {
                try {
                    mCondition.signalAll();
                } finally {
                    mLock.unlock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
