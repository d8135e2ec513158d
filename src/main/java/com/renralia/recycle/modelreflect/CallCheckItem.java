/*
 * Tests telephony by starting a call to a number chosen from the operator type, then waiting for
 * DeviceInfo flag R to be set elsewhere in the app. check() clears flags S and R, dials, then
 * polls. callOK() ends the call on a new thread, records success, waits for flag S and brings
 * SmartCheckActivity back to the front. The ACTION_CALL, ACTION_END_CALL and ACTION_CANCEL
 * broadcasts go to this app's own package to mark that the call started, should end, or is over.
 * Results go to the listener, the "dial" cache key and the database under CODE_CALL.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.renralia.recycle.activity.SmartCheckActivity;

import java.lang.reflect.Method;

import unnamed.ApiClient;
import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.NetworkTypes;
import unnamed.PhoneService;

public class CallCheckItem extends CheckItem {
	public static final String ACTION_CALL = "com.renralia.recycle.CALL";
	public static final String ACTION_CANCEL = "com.renralia.recycle.CANCEL";
	public static final String ACTION_END_CALL = "com.renralia.recycle.END_CALL";
	
	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		String callNum = initCallNum(context);
		// When the chosen number is "112", it is placed with ACTION_DIAL from the start, and this
		// flag also blocks the later fallback redial.
		boolean emergencyDialed = "112".equals(callNum);
		// Both flags are cleared before dialing, so values left in the DeviceInfo singleton cannot
		// end the wait at once.
		DeviceInfo.getInstance().setFlagS(false);
		DeviceInfo.getInstance().setFlagR(false);
		call(context, callNum, emergencyDialed);
		try {
			Thread.sleep(1000);
			// One second before the loop plus 60 one-second polls gives about 61 seconds in all.
			// From the 21st poll (i >= 20) it falls back once to dialing "112", and emergencyDialed
			// stops it from doing so again.
			for (int i = 0; i < 60; i++) {
				Thread.sleep(1000);
				if (DeviceInfo.getInstance().isFlagR()) {
					return callOK(context, result);
				} else if (i >= 20 && !emergencyDialed) {
					call(context, "112", true);
					emergencyDialed = true;
				}
			}
		} catch (Exception e) {
			// An interrupted sleep leaves the loop early and falls through to the in-use check
			// below.
			Logger.error(e.toString());
		}

		// If flag R never came, a phone that is off-hook still counts as a pass, but
		// phoneIsInUse() only asks on versions before API 14.
		if (phoneIsInUse()) {
			return callOK(context, result);
		}
		// ACTION_CANCEL tells the app's receivers that the call attempt is over before the failure
		// is recorded.
		cancelNotify(context);
		setResultException(context, result);
		ApiClient.getInstance().putCache("dial", "no");
		saveTestResultToDb(context, CheckResultTableModel.CODE_CALL,
				R.string.call, CheckResultTableModel.STATUS_RESULT_FAIL);
		notifyCheckedFinshedListener(result);
		return result;
	}

	/**
	 * isDial picks ACTION_DIAL, which opens the dialer with the number filled in, over
	 * ACTION_CALL, which places the call directly. If starting the dial activity throws, it
	 * retries with ACTION_CALL. Only dial attempts broadcast ACTION_CALL afterwards.
	 */
	private void call(Context context, String num, boolean isDial) {
		try {
			Intent intent = new Intent();
			intent.setAction(isDial ? Intent.ACTION_DIAL
					: Intent.ACTION_CALL);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("tel:" + num));
			context.startActivity(intent);
		} catch (Exception e) {
			if (isDial) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:" + num));
				context.startActivity(intent);
			}
		}
		if (isDial) {
			notifyCall(context);
		}
	}

	/**
	 * 选择从哪个方向拨打电话
	 */
	private String initCallNum(Context context) {
		int operatorType = 0;

		try {
			operatorType = NetworkTypes.getOperatorType(context);
		} catch (Exception e) {
		}
		Logger.debug("myPhoneType:" + operatorType);
		String callNum = "112";
		if (2 == operatorType) {
			callNum = "10010";
		} else if (1 == operatorType) {
			callNum = "10086";
		} else if (3 == operatorType) {
			callNum = "10000";
		}
		if (NetworkTypes.shouldDialEmergency(context)) {
			callNum = "112";
		}
		return callNum;
	}

	/**
	 * Runs endCall on a new thread while this one goes on to broadcast ACTION_END_CALL, record the
	 * pass and tell listeners. Only after that does it wait for flag S.
	 */
	private CheckResult callOK(final Context context, CheckResult result) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				endCall(context);
			}

		}.start();
		notifyEndCall(context);
		setResultAvailable(context, result);
		ApiClient.getInstance().putCache("dial", "ok");
		saveTestResultToDb(context, CheckResultTableModel.CODE_CALL,
				R.string.call, CheckResultTableModel.STATUS_RESULT_SUCCESS);
		notifyCheckedFinshedListener(result);
		// Waits up to 50 × 200 ms = 10 s for flag S, then carries on either way.
		for (int i = 0; i < 50; i++) {
			if (DeviceInfo.getInstance().isFlagS()) {
				break;
			}
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}

		cancelNotify(context);
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
		// SmartCheckActivity is started twice, 1 s apart. FLAG_ACTIVITY_NEW_TASK is required here
		// because the application context is not an activity.
		toFront(context.getApplicationContext());
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		toFront(context.getApplicationContext());
		return result;
	}

	private void toFront(Context context) {
		try {
			Intent intent = new Intent(context, SmartCheckActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Logger.info("goto front");
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean phoneIsInUse() {
		boolean phoneIsInUse = false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return phoneIsInUse;
		}
		try {
			Class serviceManager = Class.forName("android.os.ServiceManager");
			Method getService = serviceManager.getMethod("getService", String.class);
			android.os.IBinder binder = (IBinder) getService.invoke(null,
					Context.TELEPHONY_SERVICE);
			PhoneService phone = PhoneService.Stub.asInterface(binder);
			if (phone != null) {
				phoneIsInUse = !phone.isIdle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneIsInUse;
	}

	/**
	 * setPackage limits the broadcast to receivers in this app's own package.
	 */
	private void notify(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private void notifyCall(Context context) {
		notify(context, ACTION_CALL);
	}

	private void notifyEndCall(Context context) {
		notify(context, ACTION_END_CALL);
	}

	private void cancelNotify(Context context) {
		notify(context, ACTION_CANCEL);
	}
	
	@SuppressWarnings({ "unused", "rawtypes" })
	private static Object getTelephonyObject(Context context) {
	 	Object objITelephony = null;
		//系统服务层的TelephonyManager
	 	TelephonyManager mTelephonyManager;
	 	try { 
	 		mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	 		if(mTelephonyManager==null) return null;
			Class telephonyManagerClass = mTelephonyManager.getClass(); 
			Method getITelephony; 
			getITelephony = telephonyManagerClass.getDeclaredMethod("getITelephony");
			if(getITelephony==null) return null; 
			getITelephony.setAccessible(true);  
			// 获取实例  
			objITelephony = getITelephony.invoke(mTelephonyManager);  
			if(objITelephony==null) return null;     
	 	} catch (Exception e1) {
	 		return null;
	 	}
	 	return objITelephony;
	 }

	
	/**
	 * Invokes endCall by reflection on the object from getTelephonyObject. It returns true only if
	 * that invoke completes without an exception.
	 */
	private boolean endCallThroughITelephony(Context context){
		try{
			Object objITelephony = getTelephonyObject(context);
			if (objITelephony != null) {
				
				Class<?> stub = objITelephony.getClass();
		    	if(stub==null)
		    		return false;
				Method endCall = stub.getMethod("endCall"); 
				if (endCall == null) {  
					return false;  
				} 
			    	
				endCall.setAccessible(true);  
				endCall.invoke(objITelephony); 
				Logger.info("endCallThroughITelephony success ");   
				return true;
			}
		}
		catch(Exception ex){
		}
		return false;
	}
	
	@SuppressWarnings({ "deprecation", "unused", "rawtypes" })
	public boolean endCall(Context context) {
		try {
			if (endCallThroughITelephony(context)) return true;
			
			Class serviceManager = Class.forName("android.os.ServiceManager");
			if (serviceManager == null) {
				return false;
			}

			Method getService = serviceManager.getMethod("getService", String.class);
			if (getService == null) {
				return false;
			}
			
			IBinder phoneIBind=(IBinder) getService.invoke(null, Context.TELEPHONY_SERVICE);
			if(phoneIBind==null){
				return false;
			}
			
			PhoneService phone = PhoneService.Stub.asInterface(phoneIBind);
			if(phone==null){
				return false;
			}
			
			phone.endCall();
			
			Logger.info("endCall success");
		} catch (Exception e) {
			Logger.error("endCall error : " + e.toString());
		}
		return false;
	}

}
