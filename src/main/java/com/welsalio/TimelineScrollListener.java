/*
 * Keeps the vertical seek bar in step with the timeline list while the drum picker is closed. It
 * also marks the activity as rescheduling from a scroll event until the scroll becomes idle.
 */
package com.welsalio;

import android.widget.AbsListView;

import com.welsalio.custom.VerticalSeekBar;

/**
 * スクロールを監視するリスナーです。
 */
final class TimelineScrollListener implements AbsListView.OnScrollListener {

	final HomeActivity activity;
	
	TimelineScrollListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int pos, int count, int length) {
		// While the picker is open, neither the seek bar nor isRescheduling is touched.
		if (activity.drumPickerState != 0) {
			return;	// ドラム選択中なら何もしない
		}
		activity.isRescheduling = true;
		
		// リストのスクロール位置に合わせてシークバーの位置を更新する
		int maxHeight = (int)(length * 210 * activity.density) / 100;
		int offset = activity.timelineList.getHeight() / 2;
		// This finds the item at the list's vertical middle. If that point falls on a divider and
		// yields -1, the point just below the divider is tried instead.
		int currentPos = activity.timelineList.pointToPosition(0, offset);
		if (currentPos == -1) {
			currentPos = activity.timelineList.pointToPosition(0, offset + activity.timelineList.getDividerHeight());
		}
		// With currentPos 4 in those 10 items, (10 - 4) * 210 * 2 = 2520, and 2520 / 42 = 60,
		// which is the share of items from the middle to the end as a percentage.
		int currentHeight = (int) ((length - currentPos) * 210 * activity.density);

		int currentProgress = 0;
		// This check avoids dividing by zero, for example on an empty list, and the progress then
		// stays 0.
		if (maxHeight != 0 && currentHeight != 0) {
			currentProgress = currentHeight / maxHeight;
		}

		VerticalSeekBar seekBar = (VerticalSeekBar) activity.findViewById(R.id.seekbar);
		// When the last item is visible, the bar is pinned to 0 whatever the computed value is.
		if (activity.timelineList.getLastVisiblePosition() == length - 1) {
			seekBar.setProgress(0);
		} else {
			seekBar.setProgress(currentProgress);
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// スクロールが終了した場合
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Only the idle state clears the flag, so a fling keeps it set until the list stops.
			activity.isRescheduling = false;
		}
	}
}
