/*
 * Draws the device's own position on the map as a fixed icon centred on the fix, in place of
 * MyLocationOverlay's default drawing. The map framework calls drawMyLocation with the latest fix.
 * On the first call it sets up the icon, the icon's intrinsic size and reusable Point objects, and
 * later calls reuse them. Each call projects two positions to screen pixels, the fix and a point
 * west of it by the accuracy radius, then places the icon around the fix pixel and draws it.
 */
package com.welsalio.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;
import com.welsalio.R;

/**
 * 地図上に自分の位置を表示するオーバーレイです。
 */
public final class FollowersLocationOverlay extends MyLocationOverlay {
	/** 描画用のPaint */
	private Paint paint;
	/** 位置アイコンを描画する際のポインタ */
	private Point pointer;
	/** 精度の範囲の左端を示すポインタ */
	private Point accuracyPoint;
	/** 位置を示すアイコン */
	private Drawable marker;
	/** 位置アイコンのサイズ */
	private int markerWidth, markerHeight;

	/**
	 * マップビューを指定してオーバーレイを生成します。
	 * 
	 * @param context　Contextオブジェクト
	 * @param mapView　MapView
	 */
	public FollowersLocationOverlay(final Context context, final MapView mapView) {
		super(context, mapView);
	}

	@Override
	protected void drawMyLocation(final Canvas canvas, final MapView mapView, final Location lastFix, final GeoPoint myLocation,
			final long when) {
		// The marker field doubles as the first-call flag, so the icon and both Points are created
		// once and reused on every later frame.
		if (this.marker == null) {
			// アイコン初期設定
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setStrokeWidth(2f);
			this.marker = mapView.getContext().getResources().getDrawable(R.drawable.followers);
			// サイズ取得
			this.markerWidth = marker.getIntrinsicWidth();
			this.markerHeight = marker.getIntrinsicHeight();
			// ポインタ初期設定
			this.pointer = new Point();
			this.accuracyPoint = new Point();
		}
		// 精度の範囲の左端を求める
		Projection projection = mapView.getProjection();
		double latitude = lastFix.getLatitude();
		double longitude = lastFix.getLongitude();
		float accuracy = lastFix.getAccuracy();
		float[] result = new float[1];
		// distanceBetween gives the metres spanned by one degree of longitude at this latitude,
		// which shrinks toward the poles. Dividing the accuracy radius by it turns metres into
		// degrees of longitude. Example: about 111,000 m per degree at the equator and an accuracy
		// of 50 m give about 0.00045 degrees, so the west point lies about 450 microdegrees left
		// of the fix.
		Location.distanceBetween(latitude, longitude, latitude, longitude + 1, result);
		float longitudeLineDistance = result[0];
		GeoPoint leftGeo = new GeoPoint((int) (latitude * 1E6), (int) ((longitude - accuracy / longitudeLineDistance) * 1E6));
		projection.toPixels(leftGeo, this.accuracyPoint);
		projection.toPixels(myLocation, this.pointer);
		// アイコン描画
		this.marker.setBounds(this.pointer.x - this.markerWidth / 2, this.pointer.y - this.markerHeight / 2, this.pointer.x
				+ this.markerWidth / 2, this.pointer.y + this.markerHeight / 2);
		// The bounds set above centre the icon on the fix pixel, using integer halving. An odd
		// width such as 31 therefore spans 30 pixels, 15 on each side.
		this.marker.draw(canvas);
	}
}
