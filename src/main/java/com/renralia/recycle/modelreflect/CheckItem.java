/*
 * Each CheckItem carries the row data for a list of checks (name, value, status, percent), and
 * subclasses supply check to produce a CheckResult. Protected helpers let a subclass mark a result
 * as available or as an exception with a localized string. A subclass can also notify the one
 * optional finished listener and store an outcome in a database table. The status constants are
 * shared by the item and by its CheckResult.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;

import unnamed.DatabaseProvider;
import unnamed.Logger;
import unnamed.R;

/**
 * One automatic check of the phone: a row of the check list (name, shown value, status, share of
 * the progress ring) whose check runs on the checker's worker thread.
 */
public abstract class CheckItem {
	/**
	 * The four status codes used by both CheckItem and CheckResult. Both start at STATUS_INIT, and
	 * STATUS_TRUE and STATUS_FALSE are the values saveTestResultToDb's comment refers to.
	 */
	public static final int STATUS_INIT = 0;
	public static final int STATUS_TRUE = 1;
	public static final int STATUS_FALSE = 2;
	public static final int STATUS_CHECKING = 3;

	private String name;
	private String value;
	private int status = STATUS_INIT;
	/**
	 * This item's share of the progress display; the class itself only stores it.
	 */
	private int percent;
	private CheckedFinishedListener checkedFinishedListener;

	public CheckItem() {
	}

	public CheckItem(String name, String value, int percent) {
		this.name = name;
		this.value = value;
		this.percent = percent;
	}

	/**
	 * Runs the check with the given context and returns its outcome. Setting the item's own status
	 * is left to the caller or subclass.
	 */
	public abstract CheckResult check(Context context);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	/**
	 * Resets only the status; the name, value, percent and listener stay as they are.
	 */
	public void resetItem() {
		status = STATUS_INIT;
	}

	public void setCheckedFinishedListener(CheckedFinishedListener listener) {
		checkedFinishedListener = listener;
	}

	/**
	 * Fills a result passed in by the caller. It returns nothing and does not notify the listener.
	 */
	protected void setResultAvailable(Context context, CheckResult result) {
		result.setStatus(STATUS_TRUE);
		result.setCheckResult(context.getString(R.string.available));
	}

	protected void setResultException(Context context, CheckResult result) {
		result.setStatus(STATUS_FALSE);
		result.setCheckResult(context.getString(R.string.exception));
	}

	/**
	 * Does nothing when no listener is set, so a check can run without anyone listening.
	 */
	protected void notifyCheckedFinshedListener(CheckResult result) {
		if (checkedFinishedListener != null) {
			checkedFinishedListener.onCheckedFinish(result);
		}
	}

	/**
	 * Keeps the check's outcome (1 passed, 2 failed) in the local check_result table.
	 */
	protected void saveTestResultToDb(Context context, String code, int nameResId, int result) {
		// Any failure, including an Error, is only logged, so a failed save never stops the check.
		try {
			DatabaseProvider.getDatabase().saveOrUpdate(
					new CheckResultTableModel(code, context.getString(nameResId), result));
		} catch (Throwable e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * The outcome of one run: a status code plus the text to show, which is null until set.
	 */
	public static class CheckResult {
		private int status = STATUS_INIT;
		private String checkResult;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getCheckResult() {
			return checkResult;
		}

		public void setCheckResult(String checkResult) {
			this.checkResult = checkResult;
		}
	}

	public interface CheckedFinishedListener {
		void onCheckedFinish(CheckResult result);
	}
}
