/*
 * Registers for network location updates when the service is created and removes them when it is
 * destroyed; a StandaloneLocationListener built with this service receives the updates. Binding
 * returns null, and START_STICKY asks the system to recreate the service after it is killed.
 */
package com.welsalio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;

import com.welsalio.util.AppLogger;

import java.util.Timer;

public class StandaloneLocationService extends Service {
	LocationManager locationManager;
	StandaloneLocationListener locationListener = new StandaloneLocationListener(this);

	@Override
	public void onCreate() {
		AppLogger.logAll("Standalone", "onCreate");
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			// The minimum interval is 1000 * 60 * 3 = 180000 ms (3 minutes), with no minimum
			// distance.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60 * 3,
					0, locationListener);
		}
	}

	@Override
	public void onDestroy() {
		AppLogger.logAll("Standalone", "onDestroy");
		super.onDestroy();
		locationManager.removeUpdates(locationListener);
		// locationTimer is cancelled and cleared only when it has been set.
		if (locationTimer != null) {
			locationTimer.cancel();
			locationTimer = null;
		}
	}
	
	private Timer locationTimer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.logAll("Standalone", "onStart");
		return START_STICKY;
	}
	
}
