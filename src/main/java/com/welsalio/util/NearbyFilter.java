/*
 * Selects spots within maxDistance metres of the user's position, measured with
 * Location.distanceBetween, and returns new Spot copies with 0 as the last constructor argument.
 * Only spots whose getCategory is 0 qualify. The four-argument form first appends spots built from
 * new topics to the given used-spot list, then filters that combined list.
 */
package com.welsalio.util;

import android.location.Location;

import com.welsalio.data.Spot;
import com.welsalio.data.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 現在地周辺のスポットを抽出するユーティリティ。
 */
public final class NearbyFilter {

	/**
	 * Compared against results[0] of distanceBetween, which is in metres, so the cut-off is 1000
	 * metres; a spot at exactly 1000 is excluded.
	 */
	private static int maxDistance = 1000;

	public NearbyFilter() {
		super();
	}

	/**
	 * スポット一覧からユーザーの現在地から最大距離未満のものだけ抽出します。
	 *
	 * @param nowLatitude
	 *            ユーザーの現在地の緯度
	 * @param nowLongitude
	 *            ユーザーの現在地の経度
	 * @return
	 */
	public static List filterNearby(final List spotList,
			final double nowLatitude, final double nowLongitude) {
		List filteredList = new ArrayList();

		for (int i = 0; i < spotList.size(); i++) {
			float[] results = new float[3];
			Spot spotObj = (Spot) spotList.get(i);
			// A latitude of exactly 0 is skipped before measuring; the four-argument form makes no
			// such check.
			if (spotObj.getLatitude() != 0) {
				Location.distanceBetween(spotObj.getLatitude(), spotObj
						.getLongitude(), nowLatitude, nowLongitude, results);
				if (results[0] < NearbyFilter.maxDistance
						&& spotObj.getCategory() == 0) {
					filteredList.add(new Spot(spotObj.getSpotId(), spotObj
							.getSpotName(), spotObj.getSpotAddress(), spotObj
							.getLatitude(), spotObj.getLongitude(), 0));
				}
			}
		}
		return filteredList;
	}

	/**
	 * トピック一覧と利用済みスポットからユーザーの現在地から最大距離未満のものだけ抽出します。
	 *
	 * @param topicList
	 *            トピック一覧
	 * @param usedSpotList
	 *            ユーザーが利用したことのあるスポット
	 * @param nowLatitude
	 *            ユーザーの現在地の緯度
	 * @param nowLongitude
	 *            ユーザーの現在地の経度
	 * @return
	 */
	public static List filterNearby(final List topicList,
			final List usedSpotList, final double nowLatitude,
			final double nowLongitude) {
		List filteredList = new ArrayList();
		// spotList is the caller's list itself, not a copy, so topics appended below remain in
		// usedSpotList after the call.
		List spotList = usedSpotList;

		for (int i = 0; i < topicList.size(); i++) {
			Topic topicObj = (Topic) topicList.get(i);
			// Topics without a scheduled date or location never become spots. scheduledDate is
			// passed as the third constructor argument, the value read back by getSpotAddress.
			if (topicObj.scheduledDate == null || topicObj.location == null) {
				continue;
			}
			boolean isSpotAlreadySaved = false;
			// すでにスポットとして保存されていたらスキップ
			for (int j = 0; j < spotList.size(); j++) {
				Spot spotObj = (Spot) spotList.get(j);
				if (topicObj.topicId == spotObj.getSpotId()) {
					isSpotAlreadySaved = true;
				}
			}
			if (isSpotAlreadySaved == true) {
				continue;
			} else {
				String[] location = topicObj.location.split(",");
				spotList.add(new Spot(topicObj.topicId, topicObj.title,
						topicObj.scheduledDate, Double.parseDouble(location[0]),
						Double.parseDouble(location[1]), 0));
			}
		}

		for (int i = 0; i < spotList.size(); i++) {
			Spot spotObj = (Spot) spotList.get(i);
			float[] results = new float[3];
			Location.distanceBetween(spotObj.getLatitude(), spotObj
					.getLongitude(), nowLatitude, nowLongitude, results);
			if (results[0] < NearbyFilter.maxDistance
					&& spotObj.getCategory() == 0) {
				filteredList.add(new Spot(spotObj.getSpotId(), spotObj
						.getSpotName(), spotObj.getSpotAddress(), spotObj
						.getLatitude(), spotObj.getLongitude(), 0));
			}
		}
		return filteredList;
	}
}
