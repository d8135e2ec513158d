/*
 * Holds the activity and the RecycleDetailView, and declares no operations of its own.
 */
package unnamed;

import android.app.Activity;

public class RecyclePresenter extends BasePresenter {

	private RecycleDetailView view;

	public RecyclePresenter(Activity activity, RecycleDetailView view) {
		super(activity);
		this.view = view;
	}
}
