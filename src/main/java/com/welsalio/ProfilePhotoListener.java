/*
 * Handles a loaded profile photo for the settings screen. It stores the bitmap and a "<url>.jpg"
 * name on the activity and makes sure the profile directory exists. It then copies the matching
 * JPEG from the timeline directory into the profile directory under an "UP-----" prefix. Both
 * paths are first checked to stay inside their directories. A failed check or copy clears the
 * activity's bitmap, while success enables the update button unless the activity is finishing.
 */
package com.welsalio;

import android.graphics.Bitmap;

import com.welsalio.custom.ImageLoadListener;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.IOException;

final class ProfilePhotoListener implements ImageLoadListener {
	final SettingsActivity activity;

	ProfilePhotoListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Compares canonical paths against the base with a trailing separator, so dir /a accepts
	 * /a/x.jpg but rejects /ab/x.jpg and /a/../b/x.jpg; any resolution error counts as outside.
	 */
	private static boolean isWithinDir(String dir, String path) {
		try {
			String base = new File(dir + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onLoadFailed() {

	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		activity.avatarBitmap = bitmap;
		activity.oldPhotoName = url + ".jpg";

		File dir = new File(AppPreferences.profileDir);
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		try {
			if (!isWithinDir(AppPreferences.timelineDir, AppPreferences.timelineDir
					+ "/" + url + ".jpg")
					|| !isWithinDir(AppPreferences.profileDir, AppPreferences.profileDir
							+ "/UP-----" + activity.oldPhotoName)) {
				// Throwing here sends a failed path check to the same handler as a failed copy, so
				// both cases clear avatarBitmap.
				throw new IOException();
			}
			AppUtils.copyFile(new StringBuilder(AppPreferences.timelineDir)
					.append("/").append(url).append(".jpg").toString(),
					new StringBuilder(AppPreferences.profileDir)
							.append("/UP-----").append(activity.oldPhotoName)
							.toString());
			if (!activity.isFinishing()) {
				activity.findViewById(R.id.updateBtn).setEnabled(true);
			}
		} catch (IOException e) {
			activity.avatarBitmap = null;
		}

	}
}
