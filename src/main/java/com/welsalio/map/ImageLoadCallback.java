/*
 * Downloads one place's icon and makes it the marker of that place's pin, in two steps. compute
 * fetches and decodes the image into a field, and describe then applies it to the OverlayItem.
 * describe only changes the pin after a successful compute, because the field starts null and
 * stays null when the download fails.
 */
package com.welsalio.map;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.maps.OverlayItem;
import com.welsalio.data.Place;
import com.welsalio.util.Task;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * アイコン画像を読み込むためのTaskです。
 */
final class ImageLoadCallback implements Task {
	/** アイコン */
	private Drawable drawable;
	/** 呼び出し元のRunnable */
	final ImageLoadRunnable runnable;
	/** 呼び出し先の投稿情報 */
	private final Place topic;
	/** ピンを表す項目 */
	private final OverlayItem item;

	ImageLoadCallback(final ImageLoadRunnable runnable, final Place topic, final OverlayItem item) {
		this.runnable = runnable;
		this.topic = topic;
		this.item = item;
	}

	@Override
	public Object compute() {
		try {
			final URL url = new URL(this.topic.iconUrl);
			final InputStream inputStream = url.openConnection().getInputStream();
			BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(inputStream));
			this.drawable = bitmapDrawable;
			inputStream.close();
		} catch (IOException e) {
			// Any I/O failure, a malformed URL included, is printed and swallowed. The drawable
			// then stays null and the pin keeps the overlay's default marker.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String describe() {
		if (this.drawable != null) {
			// boundCenter centres the icon on the pin's point rather than standing it above the
			// point.
			this.item.setMarker(TopicPopupOverlay.boundCenter(this.drawable));
		}
		return null;
	}
}
