/*
 * Location listener for StandaloneLocationService that logs every callback. Only provider status
 * changes have an effect, re-registering the service's location listener. Location fixes
 * themselves are only logged, not stored.
 */
package com.welsalio;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

final class StandaloneLocationListener implements LocationListener {
	final StandaloneLocationService service;

	StandaloneLocationListener(StandaloneLocationService standaloneLocationService) {
		this.service = standaloneLocationService;
	}

	@Override
	public void onLocationChanged(Location location) {
		com.welsalio.util.AppLogger.logAll("Standalone", "onLocationChanged");
	}

	@Override
	public void onProviderDisabled(String provider) {
		com.welsalio.util.AppLogger.logAll("Standalone", "onProviderDisabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
		com.welsalio.util.AppLogger.logAll("Standalone", "onProviderEnabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		com.welsalio.util.AppLogger.logAll("Standalone", "onStatusChanged");
		// OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE remove the service's updates. AVAILABLE
		// removes them and requests network-provider updates again every 180000 ms, which is 3
		// minutes, with a minimum distance of 0. Other status values are ignored.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			service.locationManager.removeUpdates(service.locationListener);
			com.welsalio.util.AppLogger.logAll("Standalone", "wifi off");
			break;
		case LocationProvider.AVAILABLE:
			service.locationManager.removeUpdates(service.locationListener);
			service.locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 180000, 0.0f,
					service.locationListener);
			com.welsalio.util.AppLogger.logAll("Standalone", "wifi on");
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			service.locationManager.removeUpdates(service.locationListener);
			com.welsalio.util.AppLogger.logAll("Standalone", "wifi wait");
			break;
		default:
			break;
		}
	}
}
