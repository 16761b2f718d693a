/*
 * Runnable holding a GeoPoint; when run, it makes the map activity load spots around that point.
 */
package com.welsalio;

import com.google.android.maps.GeoPoint;

final class ShowLocationRunnable implements Runnable
{
	final MyMapActivity activity;
    private final GeoPoint point;
    ShowLocationRunnable(MyMapActivity activity, GeoPoint point)
    {
        this.activity = activity;
        this.point = point;
    }

    public final void run()
    {
    	activity.loadSpots(this.point);
    }
}
