package com.welsalio;

import com.welsalio.custom.AnimationEndListener;

/**
 * When the refresh animation ends, starts the reload and then re-enables the canvas button.
 */
final class OthersHomeRefreshCallback implements AnimationEndListener {
	final OthersHomeActivity activity;
	OthersHomeRefreshCallback(OthersHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd() {
        OthersHomeActivity.markReady(activity);
        // Posted through the handler, so enabling runs after markReady returns.
        activity.handler.post(new EnableRefreshRunnable(this));
	}

}
