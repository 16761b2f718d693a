/*
 * Listens for the network picture load started by RelationAdapter. A successful load needs no
 * extra handling here, while a failed load clears the image view's drawable.
 */
package com.welsalio;

import android.graphics.Bitmap;

import com.welsalio.custom.ImageLoadListener;
import com.welsalio.custom.OptimumImageView;

final class RelationImageCallback implements ImageLoadListener {
    final RelationAdapter adapter;
    private final OptimumImageView imageView;

    RelationImageCallback(RelationAdapter adapter, OptimumImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    public final void onImageLoaded(String url, Bitmap bitmap) {
    }

    public final void onLoadFailed() {
        imageView.setImageDrawable(null);
    }
}
