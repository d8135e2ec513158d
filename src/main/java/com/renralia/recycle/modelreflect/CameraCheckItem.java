/*
 * Tests the camera by broadcasting CAMERA_TEST to this app's receivers, then waiting for
 * DeviceInfo.isOk() to turn true. A flag that is already true passes at once, and a device without
 * the camera feature fails at once. Otherwise the result rests on the flag after the wait. Each
 * outcome goes to the listener, the "camera" cache key and the database under CODE_CAMERA.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import unnamed.ApiClient;
import unnamed.DeviceInfo;
import unnamed.NetworkTypes;

public class CameraCheckItem extends CheckItem {

	public CameraCheckItem() {
		super();
	}

	public CameraCheckItem(String name, String value, int percent) {
		super(name, value, percent);
	}

	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		// Checked before anything else, so an isOk flag that is already true passes without
		// broadcasting the test.
		if (DeviceInfo.getInstance().isOk()) {
			result.setStatus(CheckItem.STATUS_TRUE);
			result.setCheckResult(context.getString(R.string.available));
			ApiClient.getInstance().putCache("camera", "ok");
			saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA,
					R.string.camera, CheckResultTableModel.STATUS_RESULT_SUCCESS);
			notifyCheckedFinshedListener(result);
			return result;
		}
		
		// A device that lacks the camera feature gets its own not_has_camera message instead of
		// the generic exception text.
		if (!NetworkTypes.hasSystemFeature(context, PackageManager.FEATURE_CAMERA)) {
			result.setStatus(CheckItem.STATUS_FALSE);
			result.setCheckResult(context.getString(R.string.not_has_camera));
			ApiClient.getInstance().putCache("camera", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA,
					R.string.camera, CheckResultTableModel.STATUS_RESULT_FAIL);
			notifyCheckedFinshedListener(result);
			return result;
		}
		
		try {
			notify(context, "com.renralia.recycle.CAMERA_TEST");
			// Polls every 100 ms up to 200 times, about 20 s, and stops as soon as the flag is
			// set. An exception ends the wait early, and the flag is then read as it stands.
			for (int i = 0; i < 200; i++) {
				if (DeviceInfo.getInstance().isOk()) {
					break;
				}
				Thread.sleep(100);
			}
		} catch (Exception e) {
			
		}
		
		if (DeviceInfo.getInstance().isOk()) {
			result.setStatus(CheckItem.STATUS_TRUE);
			result.setCheckResult(context.getString(R.string.available));
			ApiClient.getInstance().putCache("camera", "ok");
			saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA,
					R.string.camera, CheckResultTableModel.STATUS_RESULT_SUCCESS);
		} else {
			result.setStatus(CheckItem.STATUS_FALSE);
			result.setCheckResult(context.getString(R.string.exception));
			ApiClient.getInstance().putCache("camera", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA,
					R.string.camera, CheckResultTableModel.STATUS_RESULT_FAIL);
		}
		
		notifyCheckedFinshedListener(result);
		return result;
	}
	
	/**
	 * Restricted to this app's package, so only its own receivers get the broadcast.
	 */
	private void notify(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
