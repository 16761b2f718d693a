/*
 * Completes a note post started by NoteSubmitClickListener. On success it shows a toast and merges
 * the saved topic into the cached item and topic lists. It may then start Facebook and Twitter
 * posts of the title and description with a preview image. Finally it returns RESULT_OK and closes
 * the note screen. On failure it only shows the task's message.
 */
package com.welsalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welsalio.data.CategorizedTopic;
import com.welsalio.data.Topic;
import com.welsalio.task.TopicPostTask;
import com.welsalio.util.AppPreferences;

import java.io.FileNotFoundException;
import java.util.List;

final class NoteSaveTask extends TopicPostTask
{
    final NoteSubmitClickListener parent;

    NoteSaveTask(NoteSubmitClickListener listener, Context context)
    {
        super(context);
        this.parent = listener;
    }

    protected void onPostExecute(Object result)
    {
        Topic topic = (Topic)result;
        this.parent.activity.pauseBriefly();
        if ((!isHttpError()) && (!this.resultError))
        {
            this.parent.activity.showToast(this.parent.activity.getString(R.string.note_add_complete));
            List itemList = this.parent.activity.getDataHolder().getItemList();
            // Only topics with a scheduled date join the item list; a null list is left alone.
            if ((itemList != null) && (topic.scheduledDate != null))
                itemList.add(topic);
            List topicList = this.parent.activity.getDataHolder().getTopicList();
            if (topicList != null)
            {
                CategorizedTopic categorizedTopic = new CategorizedTopic();
                // Inserted at the front before copyFrom fills it. The list holds the same object,
                // so the copied fields show there too.
                topicList.add(0, categorizedTopic);
                categorizedTopic.copyFrom(topic);
            }
            Bitmap bitmap = null;
            if ( AppPreferences.isAutoPostFacebookSet(parent.activity) )
            {
            	// An empty stored token opens the Facebook settings screen instead of posting. It
            	// uses request code 20120203, which FacebookPostTask also uses.
            	if ( AppPreferences.getFacebookAccessToken(parent.activity).equals("") )
            	{
            		Intent intent = new Intent(parent.activity,FaceBookSettingActivity.class);
            		parent.activity.startActivityForResult(intent, 20120203);
                }else
                {
	                // The post text is the title, a newline, then the description.
	                StringBuilder sb = new StringBuilder(parent.activity.titleEdit.getText().toString());
	                sb.append("\n");
					sb.append(parent.activity.descriptionEdit.getText().toString());
					String message = sb.toString();
						try {
							bitmap = NoteAddActivity.createPreviewBitmap();
							parent.activity.showProgressDialog("Facebook投稿中...", Boolean.valueOf(false));
							new FacebookPostTask(this, parent.activity, message,bitmap).execute(new String[]{""});
						} catch (FileNotFoundException e) {
							parent.activity.showToast(parent.activity.getString(R.string.facebook_post_failed));
						}
            	}
            }
            if ( AppPreferences.isAutoPostTwitterSet(parent.activity) )
            {
            	if ( AppPreferences.getTwitterOauthToken(parent.activity).equals("") )
            	{
            		Intent intent = new Intent(parent.activity,TwitterSettingActivity.class);
            		parent.activity.startActivityForResult(intent, 20120303 );
                }else
                {
	                StringBuilder sb = new StringBuilder(parent.activity.titleEdit.getText().toString());
	                sb.append("\n");
					sb.append(parent.activity.descriptionEdit.getText().toString());
					String message = sb.toString();
						try {
							// Reuses the preview built in the Facebook branch when that branch
							// already made one.
							if ( bitmap == null )
								bitmap = NoteAddActivity.createPreviewBitmap();
							parent.activity.showProgressDialog("Twitter投稿中...", Boolean.valueOf(false));
							new TwitterPostTask(this, parent.activity, message,bitmap).execute(new String[]{""});
						} catch (FileNotFoundException e) {
							parent.activity.showToast(parent.activity.getString(R.string.facebook_post_failed));
						}
            	}
            }
            // These run right after the share tasks are started, without waiting for their
            // results.
            this.parent.activity.setResult(Activity.RESULT_OK);
            this.parent.activity.getDataHolder().setNotificationsEnabled(true);
            this.parent.activity.finish();
        }
        else
            this.parent.activity.showToast(this.message);
    }
}
