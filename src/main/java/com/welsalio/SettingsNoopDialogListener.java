/*
 * Dialog button handler for the settings activity that keeps a reference to it and does nothing
 * when clicked.
 */
package com.welsalio;

import android.content.DialogInterface;

final class SettingsNoopDialogListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	SettingsNoopDialogListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
