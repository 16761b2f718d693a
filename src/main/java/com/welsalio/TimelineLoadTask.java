/*
 * Builds the home timeline once the inherited topic fetch finishes. On success it stores the
 * topics on the activity and runs a first-time beginner check. In timeline mode 1 it also updates
 * saved locations whose coordinates changed, filters the topics near the device, and passes them
 * to the location service, binding the service first if it is not connected. It then builds
 * allNotes in the current sort order, installs a new HomeTimelineAdapter, and shows the first and
 * last years. Finally it scrolls either to the pending note or to the entry dated nearest to now.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;

import com.welsalio.data.Spot;
import com.welsalio.data.Topic;
import com.welsalio.task.TopicListTask;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.LocationStore;
import com.welsalio.util.NearbyFilter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * タイムラインの取得処理です。
 */
final class TimelineLoadTask extends TopicListTask {

	final HomeActivity activity;
	
	/**
	 * コンストラクタ
	 */
	TimelineLoadTask(HomeActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		List<Topic> list = (List<Topic>) result;
		// The progress is dismissed before the error check, so it closes on failure too.
		dismissProgress();
		if (isErrorCode() || failed) {
			activity.showToast(message);
			// On error, nothing on the activity changes, and the earlier notes and adapter stay in
			// place.
			return;
		}
		activity.notes = list;
		
		// The location flag acts as a once-only marker: the beginner check runs only while the
		// flag is false, and the flag is then set.
		if(!activity.getDataHolder().isLocationEnabled()){
			HomeActivity.checkBeginnerTimeline(activity);
			activity.getDataHolder().setLocationEnabled(true);
		}

		// 表示状態を初期化する
		if (activity.isBeginnerTimeline() && !activity.needsRefresh) {
			activity.showCanvas();
			activity.showAllCanvas();
			activity.changeSortMode(2);
			HomeActivity.refreshCanvasModeButton(activity, activity.canvasMode);
			HomeActivity.setEveryoneTimelineMode(activity);
			HomeActivity.refreshTimelineModeButton(activity, activity.timelineMode);
			HomeActivity.markNeedsRefresh(activity);
			// This reload is only started here, and the rest of this call still goes on with the
			// list just stored.
			activity.reloadTimeline();
		}
		
		// 近くのイベントを監視する
		if (activity.timelineMode == 1) {
			// 保存済みの位置情報と座標が異なる場合は更新する
			new LocationStore();
			List<Topic> notes = activity.notes;
			List<Spot> spots = LocationStore.readLocations(activity);
			for (Topic note : notes) {
				for (Spot spot : spots) {
					// A saved spot matches a note only when the id is equal and the spot address
					// equals the note's scheduled date.
					if (note.topicId == spot.getSpotId() && note.scheduledDate.equals(spot.getSpotAddress())) {
						String[] latLng = note.location.split(",");
						// The coordinates are compared as text: each part of "lat,lng" must end
						// with the spot's value as Double.toString prints it. A match skips the
						// update for this spot only.
						if (latLng[0].endsWith(Double.toString(spot.getLatitude()))
								&& latLng[1].endsWith(Double.toString(spot.getLongitude()))) {
							continue;
						}
						LocationStore.updateLocation(activity, note);
					}
				}
			}
			
			List<Spot> nearbyNotes = null;
			String nowLocation = AppPreferences.getNowLocation(activity);
			// The current location is stored as "lat,lng" text, and both parts must be non-empty
			// before they are parsed as doubles.
			String[] locations = nowLocation.split(",");
			if (!AppUtils.isNullOrEmpty(locations[0]) && !AppUtils.isNullOrEmpty(locations[1])) {
				// 端末の現在地からの近さでフィルタ
				nearbyNotes = NearbyFilter
						.filterNearby(
								list,
								LocationStore.readLocations(activity),
								Double.parseDouble(locations[0]),
								Double.parseDouble(locations[1]));
			}
			if (nearbyNotes != null && nearbyNotes.size() > 0) {
				// 近くのイベントがあれば監視サービスへ通知する
				if (activity.locationService != null) {
					activity.locationService
							.notifyNearbyNotes(nearbyNotes);
				} else {
					// サービスがnullなら作成しバインドしておく
					Intent intent = new Intent(activity, LocationService.class);
					// When the service is not yet connected, only the bind is started; the nearby
					// notes are not sent in this call.
					activity.serviceBound = activity.bindService(intent,
							activity.locationConnection, Context.BIND_AUTO_CREATE);
				}
			}
		}

		// 並び順に応じてノートを並べ替える
		if (activity.sortOrder == 0) {
			activity.allNotes = HomeActivity.buildTimelineList(activity, true);
		} else {
			activity.allNotes = HomeActivity.buildTimelineList(activity, false);
		}
		activity.timelineAdapter = new HomeTimelineAdapter(activity,	activity.allNotes, activity.timelineMode);

		// An alpha of 0 makes the selection highlight fully transparent.
		activity.timelineList.setSelector(new PaintDrawable(Color.argb(0, 0, 0, 0)));
		activity.timelineList.setAdapter(activity.timelineAdapter);

		// 年表示を表示する
		if (activity.allNotes.size() > 1) {
			// The year is the text before the first '/' of the first and last entries'
			// scheduledDate.
			activity.topYearText.setText(activity.allNotes.get(0).scheduledDate.split("/")[0]);
			activity.bottomYearText.setText(activity.allNotes.get(activity.allNotes.size() - 1).scheduledDate.split("/")[0]);
		} else if (activity.allNotes.size() == 0) {
		} else {
			// With exactly one entry, both labels show that entry's year; an empty list leaves
			// both labels unchanged.
			activity.topYearText.setText(activity.allNotes.get(0).scheduledDate.split("/")[0]);	
			activity.bottomYearText.setText(activity.allNotes.get(0).scheduledDate.split("/")[0]);	
		}

		if (activity.pendingNote == null) {
			// 現在の日付に最も近い位置を選択
			long now = new Date().getTime();
			// A value of -1 marks that no distance has been recorded yet. Only a strictly smaller
			// distance moves the selection, so on a tie the earlier entry is kept.
			long min = -1;
			int selected = -1;
			for (int i = 0; i < activity.allNotes.size(); i++) {
				Topic jnote = (Topic) activity.allNotes.get(i);
				Date from = null;
				try {
					// Dates are parsed with the activity's shared dateFormat and compared as
					// milliseconds from now.
					from = HomeActivity.dateFormat.parse(jnote.scheduledDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long nowDiff = from.getTime();
				if (min == -1) {
					min = Math.abs(nowDiff - now);
				}
				if(min > Math.abs(nowDiff - now)) {
					min = Math.abs(nowDiff - now);
					selected = i;
				}
			}
			// タイムライン表示位置に復帰
			if (selected != -1) {
				// The selected row is placed 30 dp below the top, for example 60 px at a density
				// of 2.
				activity.timelineList.setSelectionFromTop(selected, (int) (30 * activity.density));
			}
		} else { // 保留中のノートの位置を選択する
			int pos = HomeActivity.getNoteIndex(activity, activity.pendingNote);
			activity.timelineList.setSelectionFromTop(pos, (int) (30 * activity.density));
			// The pending note is consumed, so the next load falls back to the date search.
			activity.pendingNote = null;
		}
	}
}
