/*
 * Receives the result of a row image load started by RecommendCanvasAdapter.getView. On success it
 * stores the bitmap on disk and in the adapter's shared cache. On success or failure it hides the
 * row's progress bar.
 */
package com.welsalio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welsalio.custom.ImageLoadListener;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

final class BitmapLoadCallback implements ImageLoadListener {
    final RecommendCanvasAdapter adapter;
    private final ProgressBar progressBar;
    private final RelativeLayout imageArea;

    BitmapLoadCallback(RecommendCanvasAdapter adapter, ProgressBar progressBar, RelativeLayout imageArea) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.imageArea = imageArea;
    }

    /**
     * On failure only the spinner goes away; the image area keeps whatever visibility getView gave
     * it.
     */
    public final void onLoadFailed() {
        RecommendCanvasAdapter.hideView(progressBar);
    }

    public final void onImageLoaded(String imageUrl, Bitmap bitmap) {
        // The URL becomes a file name that serves as both the JPEG name under timelineDir and the
        // key in the shared cache.
        String fileName = AppUtils.sanitizeFileName(imageUrl);
        AppUtils.saveBitmapAsJpeg(AppPreferences.timelineDir, fileName, bitmap);
        adapter.bitmapCache.putBitmap(fileName, bitmap);
        RecommendCanvasAdapter.hideView(progressBar);
        imageArea.setVisibility(View.VISIBLE);
    }
}
