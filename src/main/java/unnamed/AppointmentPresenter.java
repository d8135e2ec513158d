/*
 * Loads a province list and submits an order request for a view. Each call does its network work
 * on a new background thread, then switches back with activity.runOnUiThread so the view is only
 * touched on the UI thread. loadAppointments brackets its fetch with showLoading and hideLoading,
 * and submitAppointment reports the outcome through showMessage.
 */
package unnamed;

import android.app.Activity;

import com.talrelor.recycle.modelreflact.PostSFRequestModel;
import com.talrelor.recycle.modelreflact.PostSFResponseModel;

import java.util.List;

public class AppointmentPresenter extends BasePresenter {

    private ProvinceListView view;

    public AppointmentPresenter(Activity activity, ProvinceListView view) {
        super(activity);
        this.view = view;
    }

    /**
     * The list goes to showProvinces exactly as returned, so a null or empty reply reaches the
     * view unchanged.
     */
    public void loadAppointments() {
        view.showLoading();
        new Thread() {
            public void run() {
                final List provinces = ApiClient.getInstance().getProvinces();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        view.showProvinces(provinces);
                    }
                });
            }
        }.start();
    }

    public void submitAppointment(PostSFRequestModel request) {
        new Thread() {
            public void run() {
                final PostSFResponseModel model = ApiClient.getInstance().postShunfengOrder(request);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a null response counts as failure. Any non-null model, whatever it
                        // holds, leads to the success message and then onSubmitSuccess.
                        if(model == null) {
                            view.showMessage(activity.getString(R.string.appointment_failed));
                            return;
                        }
                        view.showMessage(activity.getString(R.string.appointment_success));
                        view.onSubmitSuccess();
                    }
                });
            }
        }.start();
    }
}
