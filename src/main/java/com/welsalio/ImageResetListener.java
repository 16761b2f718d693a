/*
 * Load listener that caches a downloaded bitmap under its URL and, on failure, clears the image
 * view so no leftover drawable stays.
 */
package com.welsalio;

import android.graphics.Bitmap;

import com.welsalio.custom.ImageLoadListener;
import com.welsalio.custom.OptimumImageView;

/**
 * 画像DLリスナー
 */
final class ImageResetListener implements ImageLoadListener {

    final NoteDetailActivity activity;

    private final OptimumImageView image;

    // コンストラクタ
    ImageResetListener(NoteDetailActivity a, OptimumImageView i) {
        activity = a;
        image = i;
    }

    /**
     * Unlike ImageLoadCompleteListener, nothing is saved to disk and no click listener is set.
     */
    @Override
    public final void onImageLoaded(String url, Bitmap image) {
        // DLした画像をキャッシュに登録
        activity.imageCache.putBitmap(url, image);
    }

    @Override
    public final void onLoadFailed() {
        this.image.setImageDrawable(null);
    }
}
