/*
 * Shows places as pins that swap in their own icons and open a dialog with the place's name and
 * vicinity when tapped. setItems replaces the list and repopulates, and the framework then calls
 * createItem for each pin. Each of those calls starts a thread that loads the icon and later
 * replaces the default marker. The static counter is shared with those loads so that each gets a
 * distinct key.
 */
package com.welsalio.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.welsalio.data.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地図上で投稿が選択された時に、選択された投稿をポップアップ表示するオーバーレイです。
 */
public final class TopicPopupOverlay extends ItemizedOverlay {
	/** 非同期実行のカウンタ */
	static Integer clickCounter = new Integer(0);
	/** ピンを表す項目リスト */
	private List items = Collections.synchronizedList(new ArrayList());
	/** 呼び出し元のActivityのContext */
	private Context context;

	/**
	 * オーバーレイを生成します。
	 * 
	 * @param context 呼び出し元のActivityのContext
	 * @param markerDrawable　ピンを表すDrawableオブジェクト
	 */
	public TopicPopupOverlay(final Context context, final Drawable markerDrawable) {
		super(boundCenterBottom(markerDrawable));
		this.context = context;
		populate();
	}

	/**
	 * 項目を設定します。
	 * 
	 * @param newItems　項目リスト
	 */
	public void setItems(final List newItems) {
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
		GeoPoint point = new GeoPoint((int) (Double.parseDouble(topic.lat) * 1E6), (int) (Double.parseDouble(topic.lng) * 1E6));
		OverlayItem item = new OverlayItem(point, topic.name, topic.vicinity == null ? "" : topic.vicinity);
		// A new thread starts every time a pin is built, so repopulating the same places downloads
		// their icons again.
		new Thread(new ImageLoadRunnable(this, topic, item)).start();
		return item;
	}

	@Override
	protected boolean onTap(final int i) {
		Place topic = (Place) items.get(i);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(topic.name);
		dialog.setMessage(topic.vicinity == null ? "" : topic.vicinity);
		dialog.setPositiveButton("OK", new NoOpClickListener(this));
		// The context must be an Activity or this cast throws. No dialog is shown for an activity
		// that is finishing, yet returning true still marks the tap as handled.
		if (!((Activity) context).isFinishing()) {
			dialog.create().show();
		}
		return true;
	}

	@Override
	public int size() {
		return items.size();
	}
}
