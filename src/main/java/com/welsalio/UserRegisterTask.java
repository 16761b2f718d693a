/*
 * Runs the sign-up request and handles its end on UserRegisterActivity. A status of 1 or a failure
 * shows the task's message. Otherwise the email and password typed in the form are stored as login
 * details, push messages are registered, Home opens and the form closes.
 */
package com.welsalio;

import android.content.Intent;

import com.welsalio.gcm.PushRegistrar;
import com.welsalio.task.RegisterUserTask;
import com.welsalio.util.AppPreferences;

/**
 * Finishes sign-up: the new account is kept as a login keeps it, and Home opens.
 */
final class UserRegisterTask extends RegisterUserTask {
	final UserRegisterActivity activity;

	UserRegisterTask(UserRegisterActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.pauseBriefly();
		if (status == 1 || failed) {
			activity.showToast(message);
		} else {
			// The values are read from the form again here, so they are what the fields hold when
			// the task ends.
			AppPreferences.setUserEmail(activity, activity.emailInput.getText().toString());
			AppPreferences.setUserPassword(activity, activity.passwordInput.getText().toString());
			PushRegistrar.register(activity.getApplicationContext());
			activity.startActivity(new Intent(activity, HomeActivity.class));
			activity.finish();
		}
	}
}
