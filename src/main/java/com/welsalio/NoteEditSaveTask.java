/*
 * Finishes a note save. On error it shows the task's message. Otherwise it confirms the save,
 * updates the cached note, may start Facebook and Twitter posts, stores the location of a
 * scheduled note, and closes the editor with RESULT_OK. For each enabled auto-post, a stored token
 * starts a post task; an empty token opens that service's settings screen for a result instead.
 */
package com.welsalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welsalio.data.Topic;
import com.welsalio.task.TopicUpdateTask;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.LocationStore;

import java.io.FileNotFoundException;

final class NoteEditSaveTask extends TopicUpdateTask {
	final NoteEditActivity activity;
	NoteEditSaveTask(NoteEditActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onPostExecute(Object result) {
		final Topic entity = (Topic) result;
		activity.pauseBriefly();
		if(isHttpError()||this.resultError) {
			activity.showToast(message);
		}
		else {
			activity.showToast(activity.getString(R.string.note_edit_complete));
			// The cache is updated with the Topic the save task returned as its result.
			NoteEditActivity.updateCachedNote(activity, entity);
			// The combined image is shared by both posts, so when both are enabled and the
			// Facebook build succeeds it is built only once.
			Bitmap bitmap = null;
			if (AppPreferences.isAutoPostFacebookSet(activity)) {
				// An empty Facebook token means posting can't start, so the settings screen is
				// opened with the request code that NoteEditFacebookPostTask also uses on an OAuth
				// failure.
				if (!AppPreferences.getFacebookAccessToken(activity).equals("")) {
					String title = activity.titleEdit.getText().toString();
					String body = activity.descriptionEdit.getText().toString();
					String message_fb = title + '\n' + body;
					
					try {
						bitmap = NoteEditActivity.createCombinedBitmap();
						activity.showProgressDialog(activity.getString(R.string.process_post_facebook), Boolean.valueOf(false));
						new NoteEditFacebookPostTask(this, activity, message_fb, bitmap).execute("");
					} catch (FileNotFoundException e) {
						activity.showToast(activity.getString(R.string.facebook_post_failed));
					}
				} else {
					Intent intent = new Intent(activity, FaceBookSettingActivity.class);
					activity.startActivityForResult(intent, 20120203);
				}
			}
			if (AppPreferences.isAutoPostTwitterSet(activity)) {
				if (!AppPreferences.getTwitterOauthToken(activity).equals("")) {
					String title = activity.titleEdit.getText().toString();
					String body = activity.descriptionEdit.getText().toString();
					String message_fb = title + '\n' + body;
					try {
						// If the Facebook branch did not run or its image build threw, bitmap is
						// still null and is built here.
						if(bitmap==null) {
							bitmap = NoteEditActivity.createCombinedBitmap();
						}
						activity.showProgressDialog(activity.getString(R.string.process_post_tweet), Boolean.valueOf(false));
						new NoteEditTwitterPostTask(this, activity, message_fb, bitmap).execute("");
					} catch (FileNotFoundException e) {
						activity.showToast(activity.getString(R.string.facebook_post_failed));
					}
				} else {
					Intent intent = new Intent(activity, TwitterSettingActivity.class);
					activity.startActivityForResult(intent, 20120303);
				}
			}
			// The location is stored only when the note has both a scheduled date and a location;
			// if either is null this step is skipped.
			if (activity.note.scheduledDate!=null&&activity.note.location!=null) {
				new LocationStore();
				LocationStore.saveLocation(activity.getApplicationContext(), activity.note);
			}
			activity.setResult(Activity.RESULT_OK);
			activity.getDataHolder().setNotificationsEnabled(true);
			activity.finish();
		}
	}

}
