/*
 * Closes the timeline drum picker when the list is touched while the picker is open.
 */
package com.welsalio;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * ドラムロールを監視するリスナーです。
 */
final class TimelineListTouchListener implements View.OnTouchListener {

	final HomeActivity activity;
	
	/**
	 * コンストラクタ
	 */
	TimelineListTouchListener(HomeActivity activity) {
		this.activity = activity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// State 1 is the open picker; setting it to 0 also lets TimelineScrollListener resume
		// updating the seek bar.
		if (activity.drumPickerState == 1) {
			activity.drumPickerState = 0;
			Animation out = AnimationUtils.loadAnimation(activity, R.anim.timeline_out);
			activity.seekBarArea.setVisibility(View.GONE);
			activity.timelineSeekBar.setVisibility(View.GONE);
			// The views are hidden first, and the out animation then plays on the area.
			activity.seekBarArea.startAnimation(out);
			activity.seekBarEventArea.setVisibility(View.VISIBLE);
		}
		// Returning false lets the list still handle the same touch, so the touch that closes the
		// picker also scrolls.
		return false;
	}
}
