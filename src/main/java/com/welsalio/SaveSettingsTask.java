/*
 * Completes the user-update request from the settings screen. On failure it only toasts the task
 * message. On success it copies the form's values into AppPreferences, toasts completion and
 * enables notifications in the data holder. It then finishes the activity, unless the system
 * reports no allowed location providers. In that case it asks whether to open location settings,
 * and LocationSettingsOkListener and LocationSettingsCancelListener handle the answer.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.welsalio.task.UpdateUserTask;
import com.welsalio.util.AppPreferences;

final class SaveSettingsTask extends UpdateUserTask {
	final SettingsActivity activity;

	SaveSettingsTask(SettingsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.pauseBriefly();
		// Here status is compared with 1, not checked through isHttpError().
		if (status == 1 || failed) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		} else {
			AppPreferences.setUserName(activity,activity.nicknameInput.getText()
					.toString());
			// Gender is stored as "1" for male, "0" for female and an empty string when neither
			// radio button is checked.
			switch (activity.genderGroup.getCheckedRadioButtonId()) {
			case R.id.male:
				AppPreferences.setUserGender(activity,"1");
				break;
			case R.id.female:
				AppPreferences.setUserGender(activity,"0");
				break;
			default:
				AppPreferences.setUserGender(activity,"");
			}
			AppPreferences.setUserBirthday(activity,activity.birthdayView.getText()
					.toString());
			AppPreferences.setUserEmail(activity,activity.emailInput.getText()
					.toString());
			// The new password is stored only when both the old and new fields are non-empty;
			// otherwise the saved password is kept.
			if (!activity.oldPasswordInput.getText().toString().equals("") && !activity.newPasswordInput.getText().toString().equals("")) {
				AppPreferences.setUserPassword(activity,activity.newPasswordInput.getText()
						.toString());
			}
			AppPreferences.setLocationServiceSet(activity,activity.locationCheck.isChecked());
			AppPreferences.setAutoNotifySet(activity,activity.notificationCheck.isChecked());
			AppPreferences.setAutoPostFacebookSet(activity,activity.facebookCheck.isChecked());
			AppPreferences.setAutoPostTwitterSet(activity,activity.twitterCheck.isChecked());
			AppPreferences.setClipOption(activity,activity.clipOptionCheck.isChecked());

			Toast.makeText(activity, activity.getString(R.string.update_user_complete),
					Toast.LENGTH_SHORT).show();
			activity.getDataHolder().setNotificationsEnabled(true);
			// The setting holds a comma-separated provider list, so an empty string means none are
			// enabled. In that case finishing is left to the dialog's buttons, while any other
			// value, including null, finishes at once.
			if ("".equals(Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.setting_confirm));
				builder.setMessage(activity.getString(R.string.location_info_no_setting));
				builder.setPositiveButton("OK", new LocationSettingsOkListener(this));
				builder.setNegativeButton("CANCEL", new LocationSettingsCancelListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				activity.finish();
			}
		}
	}

}
