/*
 * Ends a map-picking screen. It stores the geographic point under the center pixel and saves the
 * map layout's drawing cache, when one exists, as Map.jpg in the image directory. It then reports
 * RESULT_OK and finishes.
 */
package com.welsalio;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

final class MapCaptureRunnable implements Runnable
{
    final MyMapActivity activity;

    MapCaptureRunnable(MyMapActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        Projection projection = this.activity.mapView.getProjection();
        // For a 480x800 map view the center pixel is (240, 400); integer division drops the half
        // pixel on odd sizes.
        GeoPoint center = projection.fromPixels(this.activity.mapView.getWidth() / 2, this.activity.mapView.getHeight() / 2);
        this.activity.getAppData().setLocation(center);
        Bitmap drawingCache = this.activity.mapLayout.getDrawingCache();
        if (drawingCache != null)
        {
            AppUtils.saveBitmapAsJpeg(AppPreferences.imageDir, "Map.jpg", drawingCache);
        }
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.mapView.destroyDrawingCache();
        this.activity.finish();
    }
}
