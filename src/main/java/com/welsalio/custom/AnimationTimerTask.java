package com.welsalio.custom;

import java.util.TimerTask;

/**
 * Polls the layout's scroller every tick; once the scroll's time has run out it stops the timer
 * and reports the end on the UI thread.
 */
final class AnimationTimerTask extends TimerTask {
	final CustomAnimationLayout layout;

	AnimationTimerTask(CustomAnimationLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		// Until the scroller's duration has passed, each tick does nothing and the timer keeps
		// running.
		if (this.layout.scroller.timePassed() < this.layout.scroller.getDuration()) {
			return;
		}
		// Cancelling stops later ticks, so the end is reported once.
		this.layout.timer.cancel();
		this.layout.animationState = 1;
		if (this.layout.animationListener != null) {
			this.layout.post(new AnimationEndRunnable(this.layout));
		}
	}
}
