/*
 * Receives the outcome of one asynchronous icon load started by ClipUserAdapter for a single row's
 * image view. A failure clears the image, and a successful load needs no handling here.
 */
package com.welsalio;

import android.graphics.Bitmap;

import com.welsalio.custom.ImageLoadListener;
import com.welsalio.custom.OptimumImageView;

/**
 * アイコンアップ・イメージ・リスナです。
 */
final class RelationImageListener implements ImageLoadListener {

	final ClipUserAdapter adapter;
	
	private final OptimumImageView imageView;
	
	RelationImageListener(ClipUserAdapter adapter, OptimumImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}
	
	/*
	 * (非 Javadoc)
	 * @see com.welsalio.custom.ImageLoadListener#onLoadError()
	 */
	@Override
	public final void onLoadFailed() {
		// Setting null removes the loading placeholder that getView put on the view, so a failed
		// icon shows nothing.
		imageView.setImageDrawable(null);
	}

	/*
	 * (非 Javadoc)
	 * @see com.welsalio.custom.ImageLoadListener#onLoadComplete(java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public final void onImageLoaded(String url, Bitmap bitmap) {
	}
}
