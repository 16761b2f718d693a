/*
 * Stand-in for the Google Maps v1 add-on (maps.jar, not served by any registry): one
 * marked point of an ItemizedOverlay.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    protected final GeoPoint mPoint;
    Drawable marker;

    /**
     * Drops title and snippet, unlike maps.jar.
     */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.mPoint = point;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }
}
