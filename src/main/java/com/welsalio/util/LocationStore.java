/*
 * Keeps a list of Spot objects in the app-private file object.file as one Java-serialized
 * ArrayList. Each public operation reads the whole list with readLocations, changes it in memory
 * and rewrites the file through writeLocations. New spots are appended with 0 or 1 as the last
 * constructor argument, and spots already stored are passed to setCategoryDefault. readLocations
 * turns any read failure into an empty list, and every public method returns 0.
 */
package com.welsalio.util;

import android.content.Context;

import com.welsalio.data.Spot;
import com.welsalio.data.Topic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * スポットの経緯度情報をファイルに保存・読み込みするユーティリティ。
 */
public final class LocationStore {

	public LocationStore() {
		super();
	}

	/**
	 * デフォルトスポットの経緯度情報を保存済みのスポットにマージして保存します。
	 *
	 * @param context
	 * @param clusterList
	 * @return
	 */
	public static int mergeLocations(final Context context,
			final List clusterList) {
		List spotList = readLocations(context);
		boolean isMatch = false;
		// For each incoming spot, every stored spot with the same id is passed to
		// setCategoryDefault, not just the first. Only when none matched is a copy appended, built
		// field by field with 1 as the last argument.
		for (int i = 0; i < clusterList.size(); i++) {
			int key = ((Spot) clusterList.get(i)).getSpotId();
			// Reset for each incoming spot; without this, one match would stop every later
			// unmatched spot from being appended.
			isMatch = false;
			// すでに保存済みかどうか調べる
			for (int j = 0; j < spotList.size(); j++) {
				if (((Spot) spotList.get(j)).getSpotId() == key) {
					// 既に保存済みの場合デフォルトに変更
					((Spot) spotList.get(j)).setCategoryDefault();
					isMatch = true;
				}
			}
			if (isMatch == false) {
				spotList.add(new Spot(((Spot) clusterList.get(i)).getSpotId(),
						((Spot) clusterList.get(i)).getSpotName(), ((Spot) clusterList
								.get(i)).getSpotAddress(), ((Spot) clusterList
								.get(i)).getLatitude(), ((Spot) clusterList
								.get(i)).getLongitude(), 1));
			}
		}
		writeLocations(context, spotList);
		return 0;
	}

	/**
	 * スポットの経緯度情報を保存します。
	 *
	 * @param context
	 * @param topic
	 * @return
	 */
	public static int saveLocation(final Context context, final Topic topic) {
		List spotList = readLocations(context);
		if (spotList == null) {
			spotList = new ArrayList();
		}
		for (int i = 0; i < spotList.size(); i++) {
			// すでに登録済みの場合は一度削除する
			int key = ((Spot) spotList.get(i)).getSpotId();
			if (key == topic.topicId) {
				// Removes only the first stored spot with this id, then appends a fresh one, so
				// the topic ends up at the end of the list.
				spotList.remove(i);
				break;
			}
		}
		// location must hold latitude and longitude separated by a comma, so 35.6,139.7 yields
		// 35.6 and 139.7. A null location, or one without a comma, throws here before anything is
		// written.
		String[] location = topic.location.split(",");
		spotList.add(new Spot(topic.topicId, topic.title, topic.scheduledDate,
				Double.parseDouble(location[0]), Double
						.parseDouble(location[1]), 0));
		writeLocations(context, spotList);
		return 0;
	}

	/**
	 * ファイルからスポットリストを読み込みます。
	 *
	 * @param context
	 * @return
	 */
	public static List<Spot> readLocations(final Context context) {
		ArrayList list = new ArrayList();
		try {
			// A missing file lands in the FileNotFoundException branch and returns the empty list
			// created above, so callers never receive null.
			FileInputStream fis = context.openFileInput("object.file");
			// オブジェクトストリームからの入力
			ObjectInputStream is = new ObjectInputStream(fis);

			// Unchecked cast: the stored object must be the ArrayList that writeLocations wrote.
			list = (ArrayList) is.readObject();
			// ストリームのクローズ
			is.close();
			// ファイルのクローズ
			fis.close();
		} catch (FileNotFoundException e) {
			return list;
		} catch (StreamCorruptedException e) {
			return list;
		} catch (IOException e) {
			// 入出力エラー
			return list;
		} catch (ClassNotFoundException e) {
			// クラスが見つからない場合
			return list;
		}
		return list;
	}

	/**
	 * 保存済みスポットのカテゴリを更新し、未登録の場合は追加します。
	 *
	 * @param context
	 * @param topic
	 * @return
	 */
	public static int updateLocation(final Context context, final Topic topic) {
		List spotList = readLocations(context);
		boolean isMatch = false;
		for (int i = 0; i < spotList.size(); i++) {
			int key = ((Spot) spotList.get(i)).getSpotId();
			if (key == topic.topicId) {
				((Spot) spotList.get(i)).setCategoryDefault();
				isMatch = true;
			}
		}
		// Unlike saveLocation, a topic without a location is skipped rather than parsed. Only
		// topics with coordinates are appended, with 1 as the last argument.
		if (isMatch == false && topic.location != null) {
			String[] location = topic.location.split(",");
			spotList.add(new Spot(topic.topicId, topic.title,
					topic.scheduledDate, Double.parseDouble(location[0]),
					Double.parseDouble(location[1]), 1));
		}
		writeLocations(context, spotList);
		return 0;
	}

	private static int writeLocations(final Context context, final List spotList) {
		try {
			// Deletes the old file first, then writes the whole list as one object. An IOException
			// is logged under dev:location and swallowed, and 0 is returned either way.
			context.deleteFile("object.file");
			FileOutputStream fos = context.openFileOutput("object.file",
					Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(spotList);
			os.close();
			// ファイルのクローズ
			fos.close();
		} catch (FileNotFoundException e) {
			// ファイルを開けなかった場合
			AppLogger.logAll("dev:location", "FileNotFoundException");
		} catch (IOException e) {
			// 入出力エラー
			AppLogger.logAll("dev:location", "IOException");
			AppLogger.logAll("dev:location", e.getMessage());
		}
		return 0;
	}
}
