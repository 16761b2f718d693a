/*
 * First step of a two-task chain. A failed fetch pauses the activity and shows the task's message.
 * A returned note is copied into the entry, and nextTask is started with the user id, the note's
 * topic id, contentType, "1" and the payload. A null note with no error does nothing.
 */
package com.welsalio;

import android.content.Context;

import com.welsalio.data.Topic;
import com.welsalio.task.TopicFetchTask;
import com.welsalio.task.TopicLoader;
import com.welsalio.util.AppPreferences;

final class SendAndExecuteTask extends TopicFetchTask {

	private final Topic entry;
	private final TopicLoader nextTask;
	private final String contentType;
	private final String payload;
	final HomeActivity homeActivity;

	SendAndExecuteTask(HomeActivity homeActivity, Context context, Topic entry, TopicLoader nextTask,
			String contentType, String payload) {
		
		super(context);
		
		this.homeActivity = homeActivity;
		this.entry = entry;
		this.nextTask = nextTask;
		this.contentType = contentType;
		this.payload = payload;
	}

	@Override
	protected void onPostExecute(Object o) {
		
		Topic note = (Topic) o;

		if ((isHttpError()) || (this.resultError)) 
		{
			homeActivity.pauseBriefly();
			
			homeActivity.showToast(this.message);
		} 
		else if (note != null) 
		{
			// The entry takes the server's values before the chain goes on, so the entry the
			// activity holds already matches the note the next task works on.
			this.entry.copyFrom(note);
      
			// the fourth argument is left empty
			this.nextTask.execute(new String[] {
					AppPreferences.getFtureUserId(this.homeActivity),
					Integer.toString(note.topicId), this.contentType, null,
					"1", this.payload });
		}
	}
}
