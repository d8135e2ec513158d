/*
 * Works out from the best known device location whether recycling is offered, and reports the
 * answer through LocationCallback. With no location, it reports true on the UI thread. With a
 * location, a worker thread reverse-geocodes the coordinates to a city code and reports whether
 * that code is one of the accepted values. The listener field removes itself from the
 * LocationManager on its first location update.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationChecker extends BasePresenter {

	private LocationCallback callback;
	private LocationManager locationManager;

	public LocationChecker(Activity activity, LocationCallback callback) {
		super(activity);
		this.callback = callback;
	}

	public void checkServiceArea() {
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location location = AppUtils.getBestLocation(activity);
		// When no location is known, recycling is allowed by default.
		if (location == null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.setCanRecycle(true);
				}
			});
		} else {
			final double currentLatitude = location.getLatitude();
			final double currentLongitude = location.getLongitude();
			// The network lookup runs on a new thread, and setCanRecycle is called from that
			// thread rather than the UI thread.
			new Thread() {
				@Override
				public void run() {
					String city = ApiClient.getInstance().reverseGeocodeCity(currentLongitude, currentLatitude);
					// Recycling is allowed for either of the two city codes compared here, or when
					// the lookup returns null. Any other code turns it off.
					if ("010".equals(city) || "0755".equals(city) || city == null) {
						callback.setCanRecycle(true);
					} else {
						callback.setCanRecycle(false);
					}
				}
			}.start();
		}
	}

	/**
	 * A single location fix is enough, so the listener unregisters itself on its first update.
	 */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// The manager is set only in checkServiceArea, so this check covers updates that
			// arrive before that call.
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

}
