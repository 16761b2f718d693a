/*
 * Handles the photo source choice: it dismisses the activity's dialog, then index 0 calls
 * takePhoto and index 1 pickPhoto, while any other index only dismisses.
 */
package com.welsalio;

import android.content.DialogInterface;

final class SettingsChoiceListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	SettingsChoiceListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
		if (which == 0) {
			activity.takePhoto();
		} else if (which == 1) {
			activity.pickPhoto();
		}
	}
}
