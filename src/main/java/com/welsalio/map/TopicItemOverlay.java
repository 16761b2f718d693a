/*
 * Shows each Place in a list as a pin on the map, all using one marker anchored at its bottom
 * centre. After each populate, ItemizedOverlay reads size and builds pins through createItem, so
 * setItems swaps the list and then repopulates.
 */
package com.welsalio.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.welsalio.data.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地図上に投稿位置を表現するオーバーレイです。
 */
public final class TopicItemOverlay extends ItemizedOverlay {
	/** ピンを表す項目リスト */
	private List items = Collections.synchronizedList(new ArrayList());

	/**
	 * オーバーレイを生成します。
	 * 
	 * @param markerDrawable　ピンを表すDrawableオブジェクト
	 */
	public TopicItemOverlay(final Drawable markerDrawable) {
		super(ItemizedOverlay.boundCenterBottom(markerDrawable));
		this.populate();
	}

	/**
	 * 項目を設定します。
	 * 
	 * @param newItems　項目リスト
	 */
	public void setItems(final List newItems) {
		// The first populate runs on the empty list with the focus cleared, which drops the old
		// pins before the new ones are read. The focus is cleared again so no previous selection
		// index carries over to the new list.
		items.clear();
		setLastFocusedIndex(-1);
		populate();
		items.addAll(newItems);
		setLastFocusedIndex(-1);
		populate();
	}

	@Override
	protected OverlayItem createItem(final int i) {
		Place topic = (Place) items.get(i);
		// Coordinates arrive as decimal strings and are scaled to integer microdegrees, truncating
		// toward zero: "35.6812365" becomes 35681236. A null or non-numeric string throws from
		// parseDouble.
		GeoPoint point = new GeoPoint((int) (Double.parseDouble(topic.lat) * 1E6), (int) (Double.parseDouble(topic.lng) * 1E6));
		OverlayItem item = new OverlayItem(point, topic.name, topic.vicinity == null ? "" : topic.vicinity);
		return item;
	}

	@Override
	public int size() {
		return items.size();
	}
}
