/*
 * Stand-in for the Google Maps v1 add-on (maps.jar, not served by any registry): an overlay
 * of markers made by the subclass's createItem; a tap near a marker calls onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers that createItem builds during populate, draws each at its projected point, and
 * hands a tap to onTap(index) for the first marker whose bounds contain it.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    public static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    public static Drawable boundCenter(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    /** This map draws no focused marker, so the focus is not kept. */
    protected void setLastFocusedIndex(int i) {
    }

    protected boolean onTap(int index) {
        return false;
    }

    /**
     * This stub ignores the shadow argument and draws every marker plainly on each call, unlike
     * the Maps add-on, which draws a skewed shadow when shadow is true.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point p = new Point();
        for (Item item : items) {
            Drawable marker = item.marker != null ? item.marker : defaultMarker;
            mapView.getProjection().toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(point, null);
        Point p = new Point();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            Drawable marker = item.marker != null ? item.marker : defaultMarker;
            mapView.getProjection().toPixels(item.getPoint(), p);
            Rect hit = new Rect(marker.getBounds());
            hit.offset(p.x, p.y);
            if (hit.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
