/*
 * Stand-in for the Google Maps v1 add-on (maps.jar, not served by any registry): a plain view
 * with no tiles that draws its overlays over a grid. Degrees map to pixels linearly around the
 * centre at 256 * 2^zoom pixels per 360 degrees; a drag pans, a tap goes to the overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Paint gridPaint = new Paint();
    private float downX;
    private float downY;
    private GeoPoint downCenter;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.LTGRAY);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Does nothing in this stub, whereas the Maps add-on shows or hides its zoom buttons.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * Ignored in this stub, whereas the add-on turns satellite imagery on or off.
     */
    public void setSatellite(boolean on) {
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    public Projection getProjection() {
        // Scales latitude and longitude alike and linearly, unlike the add-on's Mercator
        // projection, so away from the centre points land on other pixels than they would on the
        // real map.
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                Point p = out != null ? out : new Point();
                double scale = pixelsPerDegree() / 1E6;
                p.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) * scale);
                p.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) * scale);
                return p;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                double scale = 1E6 / pixelsPerDegree();
                return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) * scale),
                        (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) * scale));
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
        for (int x = 0; x < getWidth(); x += 64) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (int y = 0; y < getHeight(); y += 64) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            if (overlay.onTouchEvent(event, this)) {
                return true;
            }
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            downCenter = center;
            dragged = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getX() - downX) > 8 || Math.abs(event.getY() - downY) > 8) {
                dragged = true;
            }
            if (dragged) {
                double scale = 1E6 / pixelsPerDegree();
                center = new GeoPoint((int) Math.round(downCenter.getLatitudeE6() + (event.getY() - downY) * scale),
                        (int) Math.round(downCenter.getLongitudeE6() - (event.getX() - downX) * scale));
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragged) {
                GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
                for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
                    if (overlay.onTap(point, this)) {
                        return true;
                    }
                }
                performClick();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
