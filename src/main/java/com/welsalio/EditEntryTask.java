package com.welsalio;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welsalio.custom.DragItemListView;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.data.Topic;
import com.welsalio.task.TopicLoader;

import java.util.List;

/**
 * Handles the result of moving a note a calendar amount ahead of today and updates the timeline,
 * the canvas and the focus to match.
 */
final class EditEntryTask extends TopicLoader {

	private final Topic entry;
	private final int field;
	private final int amount;
	private final int repeatType;
	final HomeActivity homeActivity;

	EditEntryTask(HomeActivity homeActivity, Context context, Topic entry, int field, int amount,
			int repeatType) 
	{
		super(context);
		this.homeActivity = homeActivity;
		this.entry = entry;
		this.field = field;
		this.amount = amount;
		this.repeatType = repeatType;
	}

	@Override
	protected void onPostExecute(Object o) {

		Topic newNote = (Topic) o;

		homeActivity.pauseBriefly();

		// On error the selected note is removed from the list, then the timeline is refreshed.
		if ((this.isHttpError()) || (this.serverError)) {

			homeActivity.showToast(this.errorMessage);

			if (homeActivity.selectedNote != null) {
				ArrayAdapter adapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
				for (int i = 0; i < adapter.getCount(); ++i) {
					Topic topic = (Topic) adapter.getItem(i);
					if ((!this.homeActivity.selectedNote.equals(topic)))
						continue;
					adapter.remove(topic);
					// The index is stepped back after a removal so the item that shifts into slot
					// i is still checked.
					--i;
				}

			}
			
			this.homeActivity.reloadTimeline();
		} else {
			ViewGroup drumArea;
			Topic topic;
			homeActivity.showToast(homeActivity.getString(R.string.date_edit_complete));
			drumArea = (ViewGroup) this.homeActivity.findViewById(R.id.drum_area);
			drumArea.removeAllViews();

			// The new date is set on the entry before copyFrom, which may overwrite
			// them with the server's values.
			HomeActivity.rescheduleNote(homeActivity, this.entry, this.field, this.amount);

			if (homeActivity.selectedNote != null) {
				// drop stale copies of the selected note
				for (int i = 0; i < homeActivity.allNotes.size(); ++i) {

					topic = (Topic) homeActivity.allNotes.get(i);

					// Removes at most one other object that shares the selected note's topicId,
					// leaving the selected instance itself.
					if (((this.homeActivity.selectedNote.topicId != topic.topicId))|| (this.homeActivity.selectedNote == topic))
						continue;
					this.homeActivity.allNotes.remove(topic);
					break;
				}

				for (int i = 0; i < this.homeActivity.notes.size(); ++i) {

					topic = (Topic) this.homeActivity.notes.get(i);

					if (((this.homeActivity.selectedNote.topicId != topic.topicId))
							|| (this.homeActivity.selectedNote == topic))
						continue;
					this.homeActivity.notes.remove(topic);
					break;
				}

				this.homeActivity.reloadTimeline();
			}

			this.entry.copyFrom(newNote);

			// A nonzero repeat type also puts the new note at the top of selfNotes and rebuilds the
			// canvas list.
			if (this.repeatType != 0) {
				CategorizedTopic categorizedTopic = new CategorizedTopic();
				categorizedTopic.copyFrom(newNote);
				this.homeActivity.selfNotes.add(0, categorizedTopic);
				
				List canvasNotes = this.homeActivity.searchNotes("", 0);
				CanvasRowAdapter canvasAdapter = new CanvasRowAdapter(this.homeActivity, canvasNotes,
						new NoteDragTouchListener(this.homeActivity), CanvasVisibility.SELF_CANVAS);
				((DragItemListView) this.homeActivity.canvasArea.findViewById(R.id.canvas_list))
					.setAdapter(canvasAdapter);
			}

			ArrayAdapter adapter = (ArrayAdapter) this.homeActivity.timelineList.getAdapter();
			
			// Gives -1 when the entry is not in the adapter.
			int index = adapter.getPosition(this.entry);
			
			this.homeActivity.timelineAdapter.focusItem(index, true);
			// The focus highlight is cleared 3.6 s later.
			this.homeActivity.handler.postDelayed(new ClearSelectionDelayedRunnable(this), 3600L);

			for (int i = 0; i < homeActivity.selfNotes.size(); ++i) 
			{
				topic = (Topic) homeActivity.selfNotes.get(i);

				if (topic.topicId == this.entry.topicId) 
				{
					topic.scheduledDate = this.entry.scheduledDate;
					// Only the first selfNotes item with this topicId gets the new date.
					break;
				}
			}

			this.homeActivity.setCanvasAdapter("");

			// In timeline mode 4 the entry is stored as pending and then the mode is switched.
			if (this.homeActivity.timelineMode == 4) 
			{
				this.homeActivity.pendingNote = (this.entry);
				this.homeActivity.switchTimeLineMode(null);
			}
		}
		// The scheduled note is done with, so later shortcuts act on their own note.
		HomeActivity.clearSelectedNote(this.homeActivity);
	}
}
