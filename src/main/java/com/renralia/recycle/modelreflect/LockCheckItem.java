/*
 * Checks whether the screen is on through PowerManager.isScreenOn(). On passes, while off or any
 * exception fails. The result goes to the "lock" cache key and the database under CODE_LOCK,
 * followed by a 1.5 s pause and then the listener call.
 */
package com.renralia.recycle.modelreflect;

import unnamed.R;
import android.content.Context;
import android.os.PowerManager;

import unnamed.ApiClient;

public class LockCheckItem extends CheckItem {
	private static final long TEST_TIME = 1500;

	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		try {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// isScreenOn is the older call that isInteractive replaced; LockCheckAPI21Item uses
			// the newer one.
			boolean isSceenOn = powerManager.isScreenOn();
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
			Thread.sleep(TEST_TIME);
		} catch (Exception e) {
			// Any exception in the block, including from the PowerManager lookup, is recorded as a
			// failure.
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
