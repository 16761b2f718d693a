/*
 * Chooses the first screen after the splash delay, running on the splash activity's handler. Until
 * the tutorial has been shown it opens the tutorial with a fade. Otherwise, if either the stored
 * email or password is non-empty, it starts a SplashLoginTask under a progress dialog, and with
 * both empty it opens LoginActivity.
 */
package com.welsalio;

import android.content.Intent;

import com.welsalio.util.AppPreferences;

final class SplashNavigationTask implements Runnable {
	final SplashTimerTask timerTask;

	SplashNavigationTask(SplashTimerTask splashTimerTask) {
		this.timerTask = splashTimerTask;
	}

	@Override
	public void run() {
		if (!AppPreferences.isSplashTutorialShowed(timerTask.activity)) {
			Intent intent = new Intent(timerTask.activity, TutorialStartActivity.class);
			timerTask.activity.startActivityWithFade(intent);
			timerTask.activity.finishWithSplashFade();
		} else if (AppPreferences.getUserEmail(timerTask.activity).equals("") == false
				|| AppPreferences.getUserPassword(timerTask.activity).equals("") == false) {
			// The progress dialog is shown before the login starts; SplashLoginTask's pauseBriefly
			// runs when the login finishes.
			timerTask.activity
					.showProgressDialog(
							timerTask.activity
									.getString(R.string.process_login),
							Boolean.valueOf(false));
			SplashLoginTask task = new SplashLoginTask(this, timerTask.activity);
			task.execute(new String[] { AppPreferences.getUserEmail(timerTask.activity), AppPreferences
					.getUserPassword(timerTask.activity) });
		} else {
			Intent intent = new Intent(timerTask.activity, LoginActivity.class);
			timerTask.activity.startActivity(intent);
			timerTask.activity.finish();
		}

	}
}
