/*
 * Receives the end of an image load: the key and bitmap, or a failure.
 */
package com.welsalio.custom;

import android.graphics.Bitmap;

/**
 * 画像読み込み完了を通知するリスナー。
 */
public interface ImageLoadListener {
	void onImageLoaded(String name, Bitmap bitmap);

	void onLoadFailed();
}
