/*
 * Starts the icon load for one pin by handing an ImageLoadCallback to the shared ImageLoader under
 * a distinct key. Places with no icon URL are skipped.
 */
package com.welsalio.map;

import com.google.android.maps.OverlayItem;
import com.welsalio.data.Place;
import com.welsalio.util.ExecutionMode;
import com.welsalio.util.ImageLoader;

/**
 * アイコン画像を読み込むためのRunnableです。
 */
final class ImageLoadRunnable implements Runnable {
	final TopicPopupOverlay overlay;
	/** 呼び出し先の投稿情報 */
	private final Place topic;
	/** ピンを表す項目 */
	private final OverlayItem item;

	ImageLoadRunnable(final TopicPopupOverlay overlay, final Place topic, final OverlayItem item) {
		this.overlay = overlay;
		this.topic = topic;
		this.item = item;
	}

	@Override
	public void run() {
		if (this.topic.iconUrl != null) {
			ImageLoadCallback callback = new ImageLoadCallback(this, topic, item);
			ImageLoader loader = ImageLoader.getInstance();
			ImageLoader.setExecutionMode(ExecutionMode.MODE_SERIAL);
			// The class is the lock, since the boxed counter is replaced by each increment.
			synchronized (TopicPopupOverlay.class) {
				TopicPopupOverlay.clickCounter += 1;
				// The key comes from the counter after it is incremented. Successive requests from
				// every overlay therefore get ImageLoad1, ImageLoad2 and so on.
				loader.load("ImageLoad" + Integer.toString(TopicPopupOverlay.clickCounter), callback);
			}
		}
	}
}
