/*
 * Handles the end of a Facebook post launched by NoteEditSaveTask and reaches the editor through
 * that save task. The result is a message string, and null means the post succeeded.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welsalio.task.FacebookPostTask;

final class NoteEditFacebookPostTask extends FacebookPostTask {
	final NoteEditSaveTask noteSaveTask;
	NoteEditFacebookPostTask(NoteEditSaveTask noteSaveTask, Context context, String message, Bitmap image) {
		super(context, message, image);
		this.noteSaveTask = noteSaveTask;
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String msg = (String) result;
		noteSaveTask.activity.pauseBriefly();
		// Calling equals on the resource string lets a null result go to the else branch and its
		// success toast. A match reopens the Facebook settings screen so a new token can be
		// obtained.
		if (noteSaveTask.activity.getString(R.string.facebook_post_failed_oauth).equals(msg)) {
			//retry authorization
			final Intent intent = new Intent(noteSaveTask.activity, FaceBookSettingActivity.class);
			// Uses the same request code as the settings launch in NoteEditSaveTask.
			noteSaveTask.activity.startActivityForResult(intent, 20120203);
		} else {
			if (msg != null) {
				noteSaveTask.activity.showToast(msg);
			} else {
				noteSaveTask.activity.showToast(noteSaveTask.activity.getString(R.string.facebook_complete_post));
			}
		}
	}

}
