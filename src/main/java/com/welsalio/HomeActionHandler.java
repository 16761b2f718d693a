package com.welsalio;

import com.welsalio.custom.SwipeDetector;

/**
 * Swipe handler on Home's canvas that slides it away only when the canvas button is enabled.
 */
final class HomeActionHandler extends SwipeDetector {
	final HomeActivity activity;

	HomeActionHandler(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Only a swipe while canvasState is 1 hides the canvas; in any other state it is ignored.
	 */
	@Override
	public final void onSwipe() {
		// The button is disabled while the canvas slides, so this blocks a second slide mid-way.
		if (activity.canvasToggleButton.isEnabled() && activity.canvasState == 1) {
			activity.hideCanvas();
		}
	}
}
