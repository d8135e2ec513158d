/*
 * Tests the light sensor by listening until three readings arrive or 5 s pass, then passing if a
 * positive lux value was seen. check() and onSensorChanged() share mData under lock: the callback
 * adds readings and notifies once the count reaches SAMPLING_COUNT, while check() waits on that
 * same lock. The outcome, with the lux value appended to the label, goes to the listener, the
 * "induction" cache key and the database under CODE_GANYING.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.Logger;

public class GanyingCheckItem extends CheckItem implements SensorEventListener{

	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * The readings of the current check() only: it is cleared as each check starts.
	 */
	private List<Float> mData = new ArrayList<Float>();
	/**
	 * Guards mData and is the monitor that check() waits on and onSensorChanged notifies.
	 */
	private Object lock = new Object();
	private static final int SAMPLING_COUNT = 3;
	
	public GanyingCheckItem() {
		super();
	}
	
	public GanyingCheckItem(String name, String value, int percent) {
		super(name, value, percent);
	}

	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		synchronized (lock) {
			mData.clear();
		}
		
	    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
	    mSensorManager.registerListener(this,mSensor, SensorManager.SENSOR_DELAY_FASTEST);
	    
	    synchronized (lock) {
	    	// The size test and the wait share one synchronized block. Readings that all arrived
	    	// earlier skip the wait, and a notify cannot slip in between the test and the wait.
	    	if (mData.size() < SAMPLING_COUNT) {
	    		try {
	    			// The timeout caps the wait at 5 s when fewer than three readings come.
	    			lock.wait(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
		}
	    
	    try {
	    	// Stops further callbacks before the collected readings are read below.
	    	mSensorManager.unregisterListener(this, mSensor);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	    
		// lux ends up as the first positive reading, or as the last reading if none is positive.
		// With no readings at all it stays 0, which means failure.
		float lux = 0.0f;
		// Example: readings [0, 0, 12.5] give 12.5 and pass, while [0, 0, 0] give 0 and fail.
		for (Float reading : mData) {
			lux = reading;
			if (lux > 0) {
				break;
			}
		}
		
		if (lux <= 0) {
			result.setStatus(CheckItem.STATUS_FALSE);
			result.setCheckResult(context.getString(R.string.light) + lux);
			ApiClient.getInstance().putCache("induction", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_GANYING, 
					R.string.ganying, CheckResultTableModel.STATUS_RESULT_FAIL);
		}else{
			result.setStatus(CheckItem.STATUS_TRUE);
			result.setCheckResult(context.getString(R.string.light) + lux);
			ApiClient.getInstance().putCache("induction", "ok");
			saveTestResultToDb(context, CheckResultTableModel.CODE_GANYING, 
					R.string.ganying, CheckResultTableModel.STATUS_RESULT_SUCCESS);
		}
		notifyCheckedFinshedListener(result);
		return result;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only light-sensor events count. Each adds a reading, and notify fires from the third
		// reading onward.
		if (event.sensor.getType() == Sensor.TYPE_LIGHT) {  
			final float lux = event.values[0];
   			synchronized (lock) {
   				mData.add(lux);
				if (mData.size() >= SAMPLING_COUNT) {
					lock.notify();
				}
			}
            Logger.debug("lux->"+lux);
        } 
		
	}

}
