/*
 * Reads the my-location overlay while the location is not yet fixed and the activity is live. The
 * value goes into app data even when null. A non-null point stops the finder, pans the map there
 * and queues a spot load on handler2.
 */
package com.welsalio;

import com.google.android.maps.GeoPoint;

final class LocationUpdateRunnable implements Runnable
{
    final MyMapActivity activity;
    
    LocationUpdateRunnable(MyMapActivity context)
    {
    	activity = context;
    }

    public final void run()
    {
        if ((!activity.locationFixed) && (!activity.isFinishing()))
        {
            GeoPoint myLocation = activity.myLocationOverlay.getMyLocation();
            activity.getAppData().setLocation(myLocation);
            if (myLocation != null)
            {
                activity.stopLocationFinder();
                activity.mapView.getController().animateTo(myLocation);
                activity.handler2.post(new LocationPostRunnable(this, myLocation));
            }
        }
    }
}
