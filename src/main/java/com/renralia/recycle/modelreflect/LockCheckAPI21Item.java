/*
 * Checks whether the device is interactive through PowerManager.isInteractive(). True passes,
 * while false or any exception fails. After recording, it pauses TEST_TIME (1.5 s) before telling
 * the listener. Results go to the "lock" cache key and the database under CODE_LOCK.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.Context;
import android.os.PowerManager;

import unnamed.ApiClient;

public class LockCheckAPI21Item extends CheckItem {
	private static final long TEST_TIME = 1500;

	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		try {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// isInteractive is the newer replacement for isScreenOn, which LockCheckItem uses.
			boolean isSceenOn = powerManager.isInteractive();
			if(isSceenOn)
			{
				result.setStatus(CheckItem.STATUS_TRUE);
				result.setCheckResult(context.getString(R.string.available));
				ApiClient.getInstance().putCache("lock", "ok");
				saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK,
						R.string.locker, CheckResultTableModel.STATUS_RESULT_SUCCESS);
			}
			else{
				result.setStatus(CheckItem.STATUS_FALSE);
				result.setCheckResult(context.getString(R.string.exception));
				ApiClient.getInstance().putCache("lock", "no");
				saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK,
						R.string.locker, CheckResultTableModel.STATUS_RESULT_FAIL);
			}
			// Keeps the check running for 1.5 s after the result is stored, before listeners hear
			// of it.
			Thread.sleep(TEST_TIME);
		} catch (Exception e) {
			result.setStatus(CheckItem.STATUS_FALSE);
			result.setCheckResult(context.getString(R.string.exception));
			ApiClient.getInstance().putCache("lock", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK,
					R.string.locker, CheckResultTableModel.STATUS_RESULT_FAIL);
		}
		// Listeners are told in every case, after the database write.
		notifyCheckedFinshedListener(result);
		return result;
	}

}
