/*
 * Checks Bluetooth by getting the default adapter, switching it on if it is off, and reporting
 * whether it ends up enabled. Each outcome goes three ways: to the finished listener, to the
 * ApiClient cache under "bluetooth" as "ok" or "no", and to the database under CODE_BLUETOOTH.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import unnamed.ApiClient;
import unnamed.Logger;

public class BlueToothCheckItem extends CheckItem {
	@Override
	public CheckResult check(final Context context) {
		final CheckResult result = new CheckResult();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter means the device has no Bluetooth, so the check fails at once without
		// trying to enable anything.
		if (mBluetoothAdapter == null) {
			setResultException(context, result);
			notifyCheckedFinshedListener(result);
			ApiClient.getInstance().putCache("bluetooth", "no");
			saveTestResultToDb(context,
					CheckResultTableModel.CODE_BLUETOOTH,
					R.string.bluetooth, CheckResultTableModel.STATUS_RESULT_FAIL);
		} else {
			Logger.debug("本机拥有蓝牙设备");
			if (!mBluetoothAdapter.isEnabled()) {
				// enable only starts switching the adapter on: wait up to 5 s for it to come on.
				mBluetoothAdapter.enable();
				for (int i = 0; i < 50 && !mBluetoothAdapter.isEnabled(); i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt ends the wait early, and the result then rests on the
						// adapter's state at that moment.
						break;
					}
				}
			}
			// Checked again after the wait: an adapter that was already on, or came on within the
			// 5 s, passes, and one still off fails.
			if (mBluetoothAdapter.isEnabled()) {
				setResultAvailable(context, result);
				ApiClient.getInstance().putCache("bluetooth", "ok");
				saveTestResultToDb(context,
						CheckResultTableModel.CODE_BLUETOOTH,
						R.string.bluetooth, CheckResultTableModel.STATUS_RESULT_SUCCESS);
				notifyCheckedFinshedListener(result);
			} else {
				setResultException(context, result);
				notifyCheckedFinshedListener(result);
				ApiClient.getInstance().putCache("bluetooth", "no");
				saveTestResultToDb(context,
						CheckResultTableModel.CODE_BLUETOOTH,
						R.string.bluetooth, CheckResultTableModel.STATUS_RESULT_FAIL);
			}
			
		}
		return result;
	}
}
