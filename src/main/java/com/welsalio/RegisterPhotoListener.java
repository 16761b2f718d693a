package com.welsalio;

import android.graphics.Bitmap;

import com.welsalio.custom.ImageLoadListener;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

/**
 * Keeps the prefilled profile picture, once loaded, as the photo the sign-up sends.
 */
final class RegisterPhotoListener implements ImageLoadListener {
	final UserRegisterActivity activity;

	RegisterPhotoListener(UserRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(String name, Bitmap bitmap) {
		// Written to the same profileDir/profileImg.jpg that a picked photo later overwrites.
		AppUtils.saveBitmapAsJpeg(AppPreferences.profileDir, "profileImg.jpg", bitmap);
		activity.photoSet = true;
	}

	@Override
	public void onLoadFailed() {
	}
}
