/*
 * Row click handler that moves the map to a place. It converts the place's lat and lng strings to
 * microdegrees, stores the point, pans the map and hides the spot list.
 */
package com.welsalio;

import android.view.View;

import com.google.android.maps.GeoPoint;
import com.welsalio.data.Place;

final class SpotClickListener implements View.OnClickListener
{
    final SpotListAdapter adapter;
    private final Place spot;
    
    SpotClickListener(SpotListAdapter adapter2, Place spot2)
    {
        adapter = adapter2;
        spot = spot2;
    }

    public final void onClick(View view)
    {
        // For example "35.5" becomes 35500000. The int cast truncates, and a non-numeric string
        // makes parseDouble throw NumberFormatException.
        GeoPoint point = new GeoPoint((int)(1000000.0D * Double.parseDouble(spot.lat)), (int)(1000000.0D * Double.parseDouble(spot.lng)));
        this.adapter.activity.getAppData().setLocation(point);
        this.adapter.activity.mapView.getController().animateTo(point);
        this.adapter.activity.spotList.setVisibility(View.GONE);
    }
}
