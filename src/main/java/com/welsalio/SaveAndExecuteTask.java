package com.welsalio;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welsalio.data.Topic;
import com.welsalio.task.TopicFetchTask;
import com.welsalio.task.TopicLoader;
import com.welsalio.util.AppPreferences;

import java.util.Collections;

/**
 * Runs the first request of a two-step save; on success it starts nextTask with the new topic id,
 * and on failure it restores the entry's earlier fields.
 */
final class SaveAndExecuteTask extends TopicFetchTask {

	private final int typeCode;
	private final String topic;
	private final Topic entry;
	private final String label;
	private final String subLabel;
	private final int flagCode;
	private final String payload;
	private final TopicLoader nextTask;
	final HomeActivity homeActivity;

	SaveAndExecuteTask(HomeActivity homeActivity, Context context, Topic entry, String topic, int typeCode,
			int flagCode, String label, String subLabel, TopicLoader nextTask,
			String text) {
		
		super(context);
		
		this.homeActivity = homeActivity;
		this.entry = entry;
		this.topic = topic;
		this.typeCode = typeCode;
		this.flagCode = flagCode;
		this.label = label;
		this.subLabel = subLabel;
		this.nextTask = nextTask;
		this.payload = text;
	}

	@Override
	protected void onPostExecute(Object o) {
		
		Topic note = (Topic) o;

		// On failure there is no toast here; the entry's fields are only put back to the values
		// given to this task.
		if ((this.isHttpError()) || (this.resultError)) {

			homeActivity.pauseBriefly();

			ArrayAdapter localArrayAdapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
			
			this.entry.scheduledDate = this.topic;
			this.entry.priority = this.typeCode;
			this.entry.type = this.flagCode;
			
			if ((this.label != null) && (this.subLabel != null)) {
				this.entry.authorId = this.label;
				this.entry.authorName = this.subLabel;
			}

			// Both lists are re-sorted because the restored date may move the entry.
			Collections.sort(homeActivity.notes);
			Collections.sort(homeActivity.allNotes);

			localArrayAdapter.notifyDataSetChanged();

			((ViewGroup) homeActivity.findViewById(R.id.drum_area)).removeAllViews();
		}
		else if (note != null) {
			// the fourth argument is left empty
			this.nextTask.execute(new String[] {
					AppPreferences.getFtureUserId(this.homeActivity),
					Integer.toString(note.topicId), this.entry.scheduledDate,
					null, "1", this.payload });
		}
	}
}
