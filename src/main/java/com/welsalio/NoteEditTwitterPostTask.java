/*
 * The result is a message string, and null means the tweet was posted. The editor is reached
 * through the NoteEditSaveTask that started this task. The request code is the same one that save
 * task uses to open the Twitter settings.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welsalio.task.ImagePoster;

/**
 * Twitter version of NoteEditFacebookPostTask: shows the tweet result and reopens settings on an OAuth
 * failure.
 */
final class NoteEditTwitterPostTask extends ImagePoster {
	final NoteEditSaveTask noteSaveTask;
	NoteEditTwitterPostTask(NoteEditSaveTask noteSaveTask, Context context, String message, Bitmap image) {
		super(context, message, image);
		this.noteSaveTask = noteSaveTask;
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String msg = (String) result;
		noteSaveTask.activity.pauseBriefly();
		if (noteSaveTask.activity.getString(R.string.twitter_post_failed_oauth).equals(msg)) {
			final Intent intent = new Intent(noteSaveTask.activity, TwitterSettingActivity.class);
			noteSaveTask.activity.startActivityForResult(intent, 20120303);
		} else {
			// Any other non-null message is shown as-is in place of the completion text.
			if (msg != null) {
				noteSaveTask.activity.showToast(msg);
			} else {
				noteSaveTask.activity.showToast(noteSaveTask.activity.getString(R.string.twitter_complete_post));
			}
		}
	}

}
