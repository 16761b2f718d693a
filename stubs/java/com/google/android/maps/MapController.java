/*
 * Stand-in for the Google Maps v1 add-on (maps.jar, not served by any registry): moves
 * and zooms a MapView.
 */
package com.google.android.maps;

public final class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void setCenter(GeoPoint point) {
        view.center = point;
        view.postInvalidate();
    }

    public void animateTo(GeoPoint point) {
        // Jumps at once; maps.jar animates.
        setCenter(point);
    }

    public int setZoom(int zoomLevel) {
        view.zoom = Math.max(1, Math.min(21, zoomLevel));
        view.postInvalidate();
        return view.zoom;
    }
}
