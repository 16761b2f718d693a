/*
 * First step of a two-task chain. When the fetch returns a note, it starts nextTask with the user
 * id, the note's topic id, the entry's scheduled date, "1" and the option. On failure it puts back
 * the entry's earlier date, priority and type, and also its author id and name when both old
 * values exist. It then re-sorts notes and allNotes, refreshes the timeline adapter and clears
 * drum_area.
 */
package com.welsalio;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welsalio.data.Topic;
import com.welsalio.task.TopicFetchTask;
import com.welsalio.task.TopicLoader;
import com.welsalio.util.AppPreferences;

import java.util.Collections;

final class SaveAndExecuteTask extends TopicFetchTask {

	private final int oldPriority;
	private final String oldDate;
	private final Topic entry;
	private final String oldAuthorId;
	private final String oldAuthorName;
	private final int repeatType;
	private final String option;
	private final TopicLoader nextTask;
	final HomeActivity homeActivity;

	SaveAndExecuteTask(HomeActivity homeActivity, Context context, Topic entry, String oldDate, int oldPriority,
			int repeatType, String oldAuthorId, String oldAuthorName, TopicLoader nextTask,
			String option) {
		
		super(context);
		
		this.homeActivity = homeActivity;
		this.entry = entry;
		this.oldDate = oldDate;
		this.oldPriority = oldPriority;
		this.repeatType = repeatType;
		this.oldAuthorId = oldAuthorId;
		this.oldAuthorName = oldAuthorName;
		this.nextTask = nextTask;
		this.option = option;
	}

	@Override
	protected void onPostExecute(Object o) {
		
		Topic note = (Topic) o;

		// pauseBriefly runs only on this error path. A null note without an error does nothing at
		// all.
		if ((this.isHttpError()) || (this.resultError)) {

			homeActivity.pauseBriefly();

			ArrayAdapter adapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
			
			// Re-sorting after this restore moves the entry back to the place its old values give
			// it under the Topic ordering.
			this.entry.scheduledDate = this.oldDate;
			this.entry.priority = this.oldPriority;
			this.entry.type = this.repeatType;
			
			if ((this.oldAuthorId != null) && (this.oldAuthorName != null)) {
				this.entry.authorId = this.oldAuthorId;
				this.entry.authorName = this.oldAuthorName;
			}

			Collections.sort(homeActivity.notes);
			Collections.sort(homeActivity.allNotes);

			adapter.notifyDataSetChanged();

			((ViewGroup) homeActivity.findViewById(R.id.drum_area)).removeAllViews();
		}
		else if (note != null) {
			// the fourth argument is left empty
			this.nextTask.execute(new String[] {
					AppPreferences.getFtureUserId(this.homeActivity),
					Integer.toString(note.topicId), this.entry.scheduledDate,
					null, "1", this.option });
		}
	}
}
