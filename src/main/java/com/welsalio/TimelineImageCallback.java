package com.welsalio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.welsalio.custom.ImageLoadListener;
import com.welsalio.custom.OptimumImageView;

/**
 * The Class TimelineImageCallback.
 * 
 */
final class TimelineImageCallback implements ImageLoadListener {

    /** The adapter. */
    final TimelineAdapter adapter;

    /** The progress bar. */
    private final ProgressBar progressBar;

    /** The image view. */
    private final OptimumImageView imageView;

    /**
     * Instantiates a new timeline image callback.
     * 
     * @param timelineAdapter the timeline adapter
     * @param progressBar the progress bar
     * @param imageView the image view
     */
    TimelineImageCallback(TimelineAdapter timelineAdapter, ProgressBar progressBar, OptimumImageView imageView) {
        this.adapter = timelineAdapter;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welsalio.custom.ImageLoadListener#onLoadFailed()
     */
    @Override
    public final void onLoadFailed() {
        // On failure only the spinner is hidden; the loading background set by the adapter stays.
        TimelineAdapter.hideView(progressBar);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welsalio.custom.ImageLoadListener#onImageLoaded(java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public final void onImageLoaded(String noteId, Bitmap result) {
        TimelineAdapter.hideView(progressBar);
        imageView.setVisibility(View.VISIBLE);
    }
}
