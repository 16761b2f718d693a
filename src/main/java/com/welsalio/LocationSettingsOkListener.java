package com.welsalio;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The OK button of the location prompt. It opens the system's location settings and closes
 * settings.
 */
final class LocationSettingsOkListener implements DialogInterface.OnClickListener {
	final SaveSettingsTask parent;

	LocationSettingsOkListener(SaveSettingsTask saveSettings) {
		super();
		parent = saveSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Settings opens first, then the activity finishes, so Back from location settings does
		// not return to it.
		parent.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		parent.activity.finish();
	}
}
