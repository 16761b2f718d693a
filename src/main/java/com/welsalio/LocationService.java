/*
 * Runs in the background, tracking GPS and network location and posting a notification for each
 * stored spot near a given position. onCreate saves a recent last known fix as a "lat,lng"
 * preference and registers both listeners. checkNearbyNotes reads spots from LocationStore,
 * filters them with NearbyFilter and hands any matches to notifyNearbyNotes. Binding stops
 * StandaloneLocationService, and destruction starts it again under set conditions.
 */
package com.welsalio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.welsalio.data.Spot;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.LocationStore;
import com.welsalio.util.NearbyFilter;

import java.util.Date;
import java.util.List;

public class LocationService extends Service {

	LocationManager locationManager;
	NetworkLocationListener networkListener = new NetworkLocationListener(this);
	GpsLocationListener gpsListener = new GpsLocationListener(this);
	private NotificationManager notificationManager;
	long lastUpdate;

	// notify about the stored spots near the given position
	static void checkNearbyNotes(LocationService service, double latitude, double longitude) {
		new LocationStore();
		List<Spot> nearby = NearbyFilter.filterNearby(LocationStore.readLocations(service.getApplicationContext()),
				latitude, longitude);
		if (nearby.size() > 0)
			service.notifyNearbyNotes(nearby);
	}

	/**
	 * Uses the spot id as both the notification id and the PendingIntent request code, so a repeat
	 * for the same spot replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes its
	 * extras. Afterwards the spots are handed to LocationStore.mergeLocations.
	 */
	public void notifyNearbyNotes(List<Spot> locations) {
		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		for (int i = 0; i < locations.size(); i++) {
			final Spot l = locations.get(i);

			long time = System.currentTimeMillis();
			final String message = String.format(getString(R.string.format_notification_nearby_note_location),
					l.getSpotName());

			Notification notification = new Notification(R.drawable.ic_launcher, "", time);
			// Tapping opens HomeActivity with the spot id in "note_topic_id".
			final Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("note_type", "note_type_remaind");
			intent.putExtra("note_topic_id", l.getSpotId());
			PendingIntent contentIntent = PendingIntent.getActivity(this, l.getSpotId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(getString(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent).build();
			notificationManager.notify(l.getSpotId(), notification);
		}

		new LocationStore();
		LocationStore.mergeLocations(this, locations);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// the standalone service is not needed while bound
		stopService(new Intent(this, StandaloneLocationService.class));
		return new LocationBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		if (locationManager != null) {
			Criteria criteria = new Criteria();
			criteria.setBearingRequired(false);
			criteria.setSpeedRequired(false);
			criteria.setAltitudeRequired(false);
			// The chosen provider must be enabled and need not give bearing, speed or altitude.
			String bestProvider = locationManager.getBestProvider(criteria, true);
			if (bestProvider != null) {
				Location location = locationManager.getLastKnownLocation(bestProvider);
				// Check time passed to ensure to use location within 5min.
				if (location != null && new Date().getTime() - location.getTime() <= 5 * 60 * 1000) {
					StringBuilder sb = new StringBuilder(32);
					sb.append(location.getLatitude()).append(',').append(location.getLongitude());
					AppPreferences.setNowLocation(this, sb.toString());
				}
			}

			// Both providers report at most every 180000 ms (3 minutes), with no minimum distance.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3 * 60 * 1000, 0, gpsListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3 * 60 * 1000, 0, networkListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationManager.removeUpdates(gpsListener);
		locationManager.removeUpdates(networkListener);

		// start the standalone location service when this service stops
		new LocationStore();
		boolean hasAutoNotes = false;
		// A single spot with category 0 is enough to allow the standalone service.
		for (Spot l : LocationStore.readLocations(this)) {
			if (l.getCategory() == 0) {
				hasAutoNotes = true;
				break;
			}
		}
		// The standalone service starts only if auto notify and the location service are both set
		// and such a spot exists.
		if (AppPreferences.isAutoNotifySet(this) && AppPreferences.isLocationServiceSet(this)
				&& hasAutoNotes) {
			startService(new Intent(this, StandaloneLocationService.class));
		}
	}
}
