/*
 * Timer callback that posts a SplashNavigationTask to the splash activity's handler, since a
 * TimerTask runs on the timer's own thread.
 */
package com.welsalio;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	final SplashActivity activity;

	SplashTimerTask(SplashActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.handler.post(new SplashNavigationTask(this));
	}
}
