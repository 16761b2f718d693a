package com.welsalio;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

import com.welsalio.custom.ImageLoadListener;

/**
 * The Class HomeImageCallback.
 * 
 */
final class HomeImageCallback implements ImageLoadListener {

    /** The loader. */
    final CanvasRowAdapter loader;

    /** The progress bar. */
    private final ProgressBar progressBar;

    /**
     * Instantiates a new home image callback.
     * 
     * @param canvasRowAdapter the canvas row adapter
     * @param progressBar the progress bar
     */
    HomeImageCallback(CanvasRowAdapter canvasRowAdapter, ProgressBar progressBar) {
        this.loader = canvasRowAdapter;
        this.progressBar = progressBar;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welsalio.custom.ImageLoadListener#onLoadFailed()
     */
    @Override
    public final void onLoadFailed() {
        // On failure the adapter's rowLayout is hidden, not this callback's progress bar.
        CanvasRowAdapter.hideView(loader.rowLayout);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welsalio.custom.ImageLoadListener#onImageLoaded(java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public final void onImageLoaded(String topicId, Bitmap result) {
        if (loader.activity instanceof HomeActivity) {
            // Images are saved only when the host is a HomeActivity.
            loader.dataManager.putBitmap(topicId, result);
        }
        CanvasRowAdapter.hideView(progressBar);
    }
}
