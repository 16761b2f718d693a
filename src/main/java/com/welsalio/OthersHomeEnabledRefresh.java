/*
 * Swipe handler that slides back only while canvasButton is enabled, so swipes are ignored until
 * EnableRefreshRunnable turns the button back on.
 */
package com.welsalio;

import com.welsalio.custom.SwipeDetector;

final class OthersHomeEnabledRefresh extends SwipeDetector {
	final OthersHomeActivity activity;
	OthersHomeEnabledRefresh(OthersHomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onSwipe() {
		if(activity.canvasButton.isEnabled()) {
			activity.slideBack();
		}
	}

}
