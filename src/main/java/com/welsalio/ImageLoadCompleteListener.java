/*
 * Load listener for a note image. When the download finishes it caches the bitmap under its URL
 * and saves a JPEG copy for notes that are not the user's own. Only then does it make the image
 * clickable.
 */
package com.welsalio;

import android.graphics.Bitmap;
import android.view.View;

import com.welsalio.custom.ImageLoadListener;
import com.welsalio.custom.OptimumImageView;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

/**
 * 画像DLリスナー
 */
final class ImageLoadCompleteListener implements ImageLoadListener {

    final NoteDetailActivity activity;

    private final OptimumImageView image;
    private final View.OnClickListener clickListener;

    // コンストラクタ
    ImageLoadCompleteListener(NoteDetailActivity a, OptimumImageView i, View.OnClickListener listener) {
        activity = a;
        image = i;
        clickListener = listener;
    }

    @Override
    public final void onImageLoaded(String url, Bitmap image) {
        AppLogger.logAll("NoteDetail", "load complete", url);
        // DLした画像をキャッシュに登録
        activity.imageCache.putBitmap(url, image);
        // 自分のノートでなければ画像をローカル保存
        if (!activity.isOwnNote) {
            // The file name comes from sanitizeFileName applied to the URL, and the file is
            // written into timelineDir.
            String fileName = AppUtils.sanitizeFileName(url);
            AppUtils.saveBitmapAsJpeg(AppPreferences.timelineDir,
                    fileName, image);
        }
        // The click listener is attached only after a successful load; onLoadFailed does nothing,
        // so a failed load leaves the image without it.
        this.image.setOnClickListener(clickListener);
        this.image.invalidate();
    }

    @Override
    public final void onLoadFailed() {
    }
}
