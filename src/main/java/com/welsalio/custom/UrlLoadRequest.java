/*
 * A task that downloads and decodes a bitmap from a URL in compute, then in describe shows it, or
 * the error drawable, on the image view and tells the view's listener.
 */
package com.welsalio.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welsalio.R;
import com.welsalio.util.Task;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * URLから画像を読み込むためのTaskです。
 */
final class UrlLoadRequest implements Task {
	final OptimumImageView imageView;
	private final String url;
	private Bitmap bitmap;

	UrlLoadRequest(OptimumImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public Object compute() {
		try {
			final InputStream inputStream = new URL(this.url).openConnection().getInputStream();
			this.bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the connection fails or the stream cannot be decoded; describe then takes the
		// failure branch.
		return this.bitmap;
	}

	@Override
	public String describe() {
		if (this.bitmap != null) {
			this.imageView.setImageBitmap(this.bitmap);
			if (this.imageView.loadListener != null) {
				// The URL is passed as the image name.
				this.imageView.loadListener.onImageLoaded(this.url, this.bitmap);
			}
		} else {
			this.imageView.setImageResource(R.drawable.error);
			if (this.imageView.loadListener != null) {
				this.imageView.loadListener.onLoadFailed();
			}
		}
		return null;
	}
}
