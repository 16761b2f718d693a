package com.welsalio;

import com.welsalio.custom.AnimationEndListener;

final class PostFinishListener implements AnimationEndListener {

	final HomeActivity homeActivity;

	PostFinishListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void onAnimationEnd() {
		// The flag is set first, then the timeline is marked visible again.
		homeActivity.isEditing = true;
		HomeActivity.markTimelineVisible(homeActivity);
		// The button is re-enabled in a later handler pass, after markTimelineVisible has
		// run.
		homeActivity.handler.post(new EnableViewRunnable(this));
	}
}
