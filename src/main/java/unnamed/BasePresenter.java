/*
 * Keeps the hosting Activity so that presenter subclasses can post to the UI thread and read
 * resources.
 */
package unnamed;

import android.app.Activity;

public class BasePresenter {

	protected Activity activity;

	/**
	 * Every presenter built on this class gets its Activity here, and its worker threads later
	 * report back through it.
	 */
	public BasePresenter(Activity activity) {
		this.activity = activity;
	}

}
