/*
 * Receives the result of a network image load for one canvas row. On success it saves the bitmap
 * as a JPEG under the timeline directory and caches it in the adapter's image cache under the same
 * sanitized name. It then hides the row's progress bar and shows the image area. On failure it
 * only hides the progress bar.
 */
package com.welsalio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welsalio.custom.ImageLoadListener;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

final class CanvasImageListener implements ImageLoadListener {
	final RelationCanvasRowAdapter adapter;
	private final RelativeLayout imageArea;
	private final ProgressBar progressBar;

	CanvasImageListener(RelationCanvasRowAdapter adapter,
			ProgressBar progress, RelativeLayout image) {
		this.adapter = adapter;
		this.progressBar = progress;
		this.imageArea = image;
	}

	@Override
	public void onLoadFailed() {
		RelationCanvasRowAdapter.hideView(progressBar);
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		// The sanitized URL is both the saved file name and the cache key.
		String sanitizedFileName = AppUtils
				.sanitizeFileName(url);
		AppUtils.saveBitmapAsJpeg(
				AppPreferences.timelineDir,
				sanitizedFileName, bitmap);
		adapter.imageCache.putBitmap(sanitizedFileName, bitmap);
		RelationCanvasRowAdapter.hideView(progressBar);
		imageArea.setVisibility(View.VISIBLE);
	}

}
