/*
 * Receives network-provider fixes for LocationService. A fix is saved as the current "lat,lng"
 * only when GPS cannot supply a fresher one, but nearby notes are checked on every fix. Status
 * changes switch the network subscription the same way GpsLocationListener switches GPS.
 */
package com.welsalio;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;

final class NetworkLocationListener implements LocationListener
{
    final LocationService service;

    NetworkLocationListener(LocationService service)
    {
        this.service = service;
    }

    /**
     * For example, with lastUpdate at 1,000,000 ms a fix timed 1,200,000 differs by 200,000 and is
     * saved, while one at 1,150,000 differs by 150,000 and is skipped. The absolute value makes
     * the order of the two times irrelevant.
     */
    public void onLocationChanged(Location location)
    {
        // network fixes are stored only when GPS is off or its last fix is older than three minutes
        if (!this.service.locationManager.isProviderEnabled("gps"))
            AppPreferences.setNowLocation(this.service, String.valueOf(location.getLatitude()) + "," + location.getLongitude());
        else if (Math.abs(this.service.lastUpdate - location.getTime()) > 180000L)
            AppPreferences.setNowLocation(this.service, String.valueOf(location.getLatitude()) + "," + location.getLongitude());
        AppLogger.logAll("dev:locationChanged", "network");
        // Runs even when the fix was not saved.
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
        // Same status mapping as the GPS listener: 2 re-registers with a three-minute interval, 1
        // unregisters, and 0 unregisters and logs.
        switch (status)
        {
        default:
            return;
            case 2:
                this.service.locationManager.removeUpdates(this.service.networkListener);
                this.service.locationManager.requestLocationUpdates("network", 180000L, 0.0F, this.service.networkListener);
                AppLogger.logMessage("wifi on");
            return;
            case 1:
                this.service.locationManager.removeUpdates(this.service.networkListener);
                AppLogger.logMessage("wifi wait");
            return;
            case 0:
        }
        this.service.locationManager.removeUpdates(this.service.networkListener);
        AppLogger.logMessage("wifi off");
    }
}
