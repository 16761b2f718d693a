/*
 * Carries a GeoPoint found by LocationUpdateRunnable. When run through the activity's handler2, it
 * loads spots around that point.
 */
package com.welsalio;

import com.google.android.maps.GeoPoint;

final class LocationPostRunnable implements Runnable
{
    final LocationUpdateRunnable parent;
    private final GeoPoint point;
    
    LocationPostRunnable(LocationUpdateRunnable origin, GeoPoint point)
    {
    	this.parent = origin;
    	this.point = point;
    }

    public final void run()
    {
    	this.parent.activity.loadSpots(this.point);
    }
}
