/*
 * Checks the gyroscope by vibrating the device for three seconds while listening to gyroscope
 * events at the fastest rate. check() blocks on lock for up to TEST_TIME. Meanwhile
 * onSensorChanged compares each reading with the first one and sets gyroIsAvailAble as soon as a
 * reading differs. The callback unregisters itself and notifies lock once a change is seen or
 * SAMPLING_COUNT gyroscope events have arrived. check then cancels the vibration and caches, saves
 * and reports the result under "shake".
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import unnamed.Logger;
import unnamed.ApiClient;

public class ShakeCheckItem extends CheckItem implements SensorEventListener {

    private static final long TEST_TIME = 3000;
    private static final int SAMPLING_COUNT = 100;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Object lock = new Object();
    /**
     * Written by the sensor callback and read by check after the wait; it becomes true at the
     * first reading that differs from firstValue.
     */
    private boolean gyroIsAvailAble = false;
    String firstValue = null;
    int number = 0;

    @Override
    public CheckResult check(Context context) {

        CheckResult checkResult = new CheckResult();

        // Reset on every run so that a result or first sample left from an earlier check on this
        // instance does not carry over.
        firstValue = null; gyroIsAvailAble = false; number = 0;

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // 注册陀螺仪传感器，并设定传感器向应用中输出的时间间隔类型是最快的。
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);

//        开始震动
        Vibrator vibrator = null;
        try {
            vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        } catch (Exception e) {
        }
        // If no vibrator service was obtained, this call throws on null and the exception is
        // swallowed, so the check still waits for gyroscope data.
        try {
            vibrator.vibrate( TEST_TIME );
        } catch (Exception e) {
        }

//        等待陀螺仪数据
        synchronized (lock) {
            try {
                lock.wait(TEST_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (Exception e) {
            }
        }
        if (gyroIsAvailAble) {
            checkResult.setStatus(STATUS_TRUE);
            checkResult.setCheckResult(context.getString(R.string.available));
            ApiClient.getInstance().putCache("shake", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_SHAKE, R.string.shake, CheckResultTableModel.STATUS_RESULT_SUCCESS);
        } else {
            checkResult.setStatus(STATUS_FALSE);
            checkResult.setCheckResult(context.getString(R.string.exception));
            ApiClient.getInstance().putCache("shake", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_SHAKE, R.string.shake, CheckResultTableModel.STATUS_RESULT_FAIL);
        }
        notifyCheckedFinshedListener(checkResult);
        return checkResult;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;

        // Readings are compared as formatted text, so any change in a printed axis value counts: X
        // 0.0 followed by X 0.01 marks the gyroscope available.
        String newValue = "X：" + values[0] + "，Y：" + values[1] + "，Z：" + values[2];
        if (firstValue == null) {
            firstValue = newValue;
        } else {
            if (!firstValue.equals(newValue)) {
                gyroIsAvailAble = true;
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            Logger.debug(newValue);

            synchronized (lock) {
                number++;
                if (gyroIsAvailAble || number >= SAMPLING_COUNT) {
                    mSensorManager.unregisterListener(this, mSensor);
                    lock.notify();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
