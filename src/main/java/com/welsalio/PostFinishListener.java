package com.welsalio;

import com.welsalio.custom.AnimationEndListener;

final class PostFinishListener implements AnimationEndListener {

	final HomeActivity homeActivity;

	PostFinishListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void onAnimationEnd() {
		// The flag is set first because finishEditing is called right after and reads it.
		homeActivity.isEditing = true;
		homeActivity.finishEditing();
		// The button is re-enabled in a later handler pass, after finishEditing's own work has
		// run.
		homeActivity.handler.post(new EnableViewRunnable(this));
	}
}
