/*
 * Fetch task whose result opens NoteDetailActivity for the fetched note, passing its topic id and
 * "note_type_qr" as extras, then turns notifications on in the data holder.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;

import com.welsalio.data.Topic;
import com.welsalio.task.TopicFetchTask;

final class OpenQrNoteTask extends TopicFetchTask {
	final HomeActivity homeActivity;

	OpenQrNoteTask(HomeActivity homeActivity, Context context) 
	{
		super(context);

		this.homeActivity = homeActivity;
	}

	@Override
	protected void onPostExecute(Object o) 
	{
		Topic note = (Topic) o;

		this.homeActivity.pauseBriefly();
		
		// pauseBriefly has already run at this point. An HTTP or result error, or a null note,
		// leaves without opening anything.
		if ((this.isHttpError()) || (this.resultError))
			return;

		if (note != null) 
		{

			Intent intent = new Intent(this.homeActivity, NoteDetailActivity.class);
			
			intent.putExtra("note_topic_id", note.topicId);
			intent.putExtra("note_type", "note_type_qr");
			homeActivity.startActivity(intent);
			homeActivity.getDataHolder().setNotificationsEnabled(true);
		}
	}
}
