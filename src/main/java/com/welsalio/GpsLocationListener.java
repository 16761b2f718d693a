/*
 * Receives GPS fixes for LocationService. Each fix is saved to preferences as a "lat,lng" string,
 * its time is kept in lastUpdate, and nearby notes are checked at that point. Provider status
 * changes switch the service's GPS subscription on or off.
 */
package com.welsalio;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;

final class GpsLocationListener implements LocationListener
{
    final LocationService service;

    GpsLocationListener(LocationService service)
    {
        this.service = service;
    }

    public void onLocationChanged(Location location)
    {
        AppPreferences.setNowLocation(this.service, String.valueOf(location.getLatitude()) + "," + location.getLongitude());
        // NetworkLocationListener compares its own fix times against this value.
        this.service.lastUpdate = location.getTime();
        LocationService.checkNearbyNotes(this.service, location.getLatitude(), location.getLongitude());
    }

    public void onProviderDisabled(String provider)
    {
    }

    public void onProviderEnabled(String provider)
    {
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // Status values follow LocationProvider. 2, AVAILABLE, re-registers with a three-minute
        // minimum interval and no distance limit. 1, TEMPORARILY_UNAVAILABLE, unregisters. 0,
        // OUT_OF_SERVICE, falls out of the switch to unregister and log.
        switch (status)
        {
        default:
            return;
            case 2:
                this.service.locationManager.removeUpdates(this.service.gpsListener);
                this.service.locationManager.requestLocationUpdates("gps", 180000L, 0.0F, this.service.gpsListener);
                AppLogger.logMessage("gps on");
            return;
            case 1:
                this.service.locationManager.removeUpdates(this.service.gpsListener);
                AppLogger.logMessage("gps wait");
            return;
            case 0:
        }
        this.service.locationManager.removeUpdates(this.service.gpsListener);
        AppLogger.logMessage("gps off");
    }
}
