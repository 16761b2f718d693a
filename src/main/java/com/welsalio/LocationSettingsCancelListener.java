/*
 * Cancel handler for the location-settings prompt shown after settings are saved; it finishes the
 * settings activity held by the parent SaveSettingsTask.
 */
package com.welsalio;

import android.content.DialogInterface;

final class LocationSettingsCancelListener implements DialogInterface.OnClickListener {
	final SaveSettingsTask parent;

	LocationSettingsCancelListener(SaveSettingsTask saveSettings) {
		super();
		parent = saveSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.finish();

	}

}
