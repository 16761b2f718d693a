/*
 * Completes a user fetch for the settings screen. After pauseBriefly it shows the fetched profile
 * when there is neither an HTTP error nor the failed flag, and otherwise toasts the task's
 * message.
 */
package com.welsalio;

import android.content.Context;
import android.widget.Toast;

import com.welsalio.data.UserProfile;
import com.welsalio.task.FetchUserTask;

final class ProfileLoadTask extends FetchUserTask {
	final SettingsActivity activity;

	ProfileLoadTask(SettingsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Object result) {
		UserProfile profile = (UserProfile) result;
		activity.pauseBriefly();
		if (!isHttpError() && !failed) {
			SettingsActivity.showProfile(activity,profile);
		} else {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
