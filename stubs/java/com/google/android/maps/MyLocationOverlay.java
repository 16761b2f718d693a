/*
 * Stand-in for the Google Maps v1 add-on (maps.jar, not served by any registry): an overlay of
 * the device's own position, fed by the LocationManager's GPS and network providers.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private final MapView mapView;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
    }

    public synchronized boolean enableMyLocation() {
        boolean any = false;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                any = true;
            }
        }
        return any;
    }

    public synchronized void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public synchronized boolean runOnFirstFix(Runnable runnable) {
        if (lastFix != null) {
            new Thread(runnable).start();
            return true;
        }
        firstFixRunnables.add(runnable);
        return false;
    }

    public synchronized GeoPoint getMyLocation() {
        return lastFix == null ? null
                : new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
    }

    @Override
    public void onLocationChanged(Location location) {
        List<Runnable> pending;
        synchronized (this) {
            boolean first = lastFix == null;
            lastFix = location;
            pending = first ? new ArrayList<Runnable>(firstFixRunnables) : new ArrayList<Runnable>();
            firstFixRunnables.clear();
        }
        for (Runnable runnable : pending) {
            new Thread(runnable).start();
        }
        mapView.postInvalidate();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Location fix = lastFix;
        if (fix != null) {
            drawMyLocation(canvas, mapView, fix, getMyLocation(), fix.getTime());
        }
    }

    /**
     * Draws nothing in this stub, whereas the add-on's default draws a marker at the fix, so the
     * position shows only if a subclass overrides this.
     */
    protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
    }
}
