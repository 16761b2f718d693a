/*
 * Completes the automatic login started from the splash screen, reaching the splash activity
 * through the navigation and timer tasks. After pauseBriefly, whose exceptions are printed and
 * ignored, a failed login toasts the message and opens LoginActivity. A successful login registers
 * for push, clears the data directory, syncs the profile and opens HomeActivity. Both paths finish
 * the splash activity.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welsalio.gcm.PushRegistrar;
import com.welsalio.task.LoginTask;

final class SplashLoginTask extends LoginTask {
	final SplashNavigationTask navigationTask;

	SplashLoginTask(SplashNavigationTask splashNavigationTask, Context current) {
		super(current);
		this.navigationTask = splashNavigationTask;
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			navigationTask.timerTask.activity.pauseBriefly();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isHttpError() || resultError) {
			Toast.makeText(navigationTask.timerTask.activity, message, Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(navigationTask.timerTask.activity, LoginActivity.class);
			navigationTask.timerTask.activity.startActivity(intent);
			navigationTask.timerTask.activity.finish();
		} else {
			PushRegistrar.register(navigationTask.timerTask.activity.getApplicationContext());
			SplashActivity.clearDataDir();
			navigationTask.timerTask.activity.syncProfile();
			Intent intent = new Intent(navigationTask.timerTask.activity, HomeActivity.class);
			navigationTask.timerTask.activity.startActivity(intent);
			navigationTask.timerTask.activity.finish();
		}
	}
}
