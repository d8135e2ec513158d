/*
 * Tests the gyroscope by vibrating the device for up to TEST_TIME while watching gyroscope events
 * for a change. onSensorChanged() compares each formatted X/Y/Z reading with the first one, and a
 * different reading sets gyroIsAvailAble. That change, or SAMPLING_COUNT events, unregisters the
 * listener and notifies the lock that check() waits on. A device without the gyroscope feature
 * counts as a pass with the no_support message. Outcomes go to the listener, the "gyroscope" cache
 * key and the database under CODE_GYRO.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import unnamed.ApiClient;
import unnamed.Logger;
import unnamed.NetworkTypes;

public class GyroCheckItem extends CheckItem implements SensorEventListener {

	/**
	 * Serves as both the vibration length and the longest wait, in milliseconds.
	 */
	private static final long TEST_TIME = 3000;
	/**
	 * Number of events after which the listener stops even if no change was seen.
	 */
	private static final int SAMPLING_COUNT = 100;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Object lock = new Object();
	private boolean gyroIsAvailAble = false;
	/**
	 * The current check's first reading, as text, kept as the reference that later readings are
	 * compared to.
	 */
	String firstValue = null;
	@Override
	public CheckResult check(Context context) {

		final CheckResult result = new CheckResult();
		if (!NetworkTypes.hasSystemFeature(context, PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
			result.setStatus(CheckItem.STATUS_TRUE);
			result.setCheckResult(context.getString(R.string.no_support));
			notifyCheckedFinshedListener(result);
			ApiClient.getInstance().putCache("gyroscope", "ok");
			saveTestResultToDb(context, CheckResultTableModel.CODE_GYRO, 
					R.string.gyro, CheckResultTableModel.STATUS_RESULT_SUCCESS);
			return result;
			
		}
		
	    // Resets the state shared with onSensorChanged before registering, so values from an
	    // earlier check cannot pass this one.
	    firstValue = null;
		gyroIsAvailAble = false;
		number = 0;
	    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);   
	    mSensorManager.registerListener(this,mSensor, SensorManager.SENSOR_DELAY_FASTEST);
        
	    Vibrator vibrator = null;
		try {
			vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);	
		} catch (Exception e) {
		}
		try {
			if(vibrator!=null){
				// Vibrating gives the sensor motion to report, so a working gyroscope sends
				// differing readings.
				vibrator.vibrate(TEST_TIME);
			}
		} catch (Exception e) {
		}
		synchronized (lock) {
			try {
				// Returns when onSensorChanged notifies or after 3000 ms, whichever comes first.
				lock.wait(TEST_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// Stops the vibration in case the wait ended before it ran out.
			if(vibrator!=null)
				vibrator.cancel();
		} catch (Exception e) {
		}  
		if (gyroIsAvailAble) {
			result.setStatus(CheckItem.STATUS_TRUE);
			result.setCheckResult(context.getString(R.string.available));
			ApiClient.getInstance().putCache("gyroscope", "ok");
			saveTestResultToDb(context, CheckResultTableModel.CODE_GYRO, 
					R.string.gyro, CheckResultTableModel.STATUS_RESULT_SUCCESS);
		} else {
			result.setStatus(CheckItem.STATUS_FALSE);
			result.setCheckResult(context.getString(R.string.exception));
			ApiClient.getInstance().putCache("gyroscope", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_GYRO, 
					R.string.gyro, CheckResultTableModel.STATUS_RESULT_FAIL); 
		} 
		notifyCheckedFinshedListener(result);

		return result;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	    float[] values = event.values;
	    // Readings are compared as strings, so any change on any axis counts. Example:
	    // "X：0.0，Y：0.0，Z：0.0" followed by a reading with Z of 0.01 sets gyroIsAvailAble.
	    String newValue = "X："+values[0]+"，Y："+values[1]+"，Z："+values[2];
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
				number ++;
				// Ends listening at the first change or the 100th event, whichever comes first.
				if (gyroIsAvailAble || number >= SAMPLING_COUNT) {
					mSensorManager.unregisterListener(this, mSensor);
					lock.notify();
				}
			} 
        } 
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	/**
	 * Counts events in the current check; it is reset in check() and incremented under lock.
	 */
	int number = 0;

}
