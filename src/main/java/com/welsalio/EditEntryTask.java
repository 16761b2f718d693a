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
 * Handles the result of moving a note to a new year and month and updates the timeline, the canvas
 * and the focus to match.
 */
final class EditEntryTask extends TopicLoader {

	private final Topic entry;
	private final int year;
	private final int month;
	private final int canvasFlag;
	final HomeActivity homeActivity;

	EditEntryTask(HomeActivity homeActivity, Context context, Topic entry, int year, int month,
			int flag) 
	{
		super(context);
		this.homeActivity = homeActivity;
		this.entry = entry;
		this.year = year;
		this.month = month;
		this.canvasFlag = flag;
	}

	@Override
	protected void onPostExecute(Object o) {

		Topic newNote = (Topic) o;

		homeActivity.pauseBriefly();

		// On error the selected note is removed from the list, then the timeline is refreshed.
		if ((this.isHttpError()) || (this.serverError)) {

			homeActivity.showToast(this.errorMessage);

			if (homeActivity.selectedNote != null) {
				ArrayAdapter localArrayAdapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
				for (int i = 0; i < localArrayAdapter.getCount(); ++i) {
					Topic localNote = (Topic) localArrayAdapter.getItem(i);
					if ((!this.homeActivity.selectedNote.equals(localNote)))
						continue;
					localArrayAdapter.remove(localNote);
					// The index is stepped back after a removal so the item that shifts into slot
					// i is still checked.
					--i;
				}

			}
			
			this.homeActivity.reloadTimeline();
		} else {
			ViewGroup localList;
			Topic localObject1;
			homeActivity.showToast(homeActivity.getString(R.string.date_edit_complete));
			localList = (ViewGroup) this.homeActivity.findViewById(R.id.drum_area);
			localList.removeAllViews();

			// The new year and month are set on the entry before copyFrom, which may overwrite
			// them with the server's values.
			HomeActivity.rescheduleNote(homeActivity, this.entry, this.year, this.month);

			if (homeActivity.selectedNote != null) {
				// drop stale copies of the selected note
				for (int i = 0; i < homeActivity.allNotes.size(); ++i) {

					localObject1 = (Topic) homeActivity.allNotes.get(i);

					// Removes at most one other object that shares the selected note's topicId,
					// leaving the selected instance itself.
					if (((this.homeActivity.selectedNote.topicId != localObject1.topicId))|| (this.homeActivity.selectedNote == localObject1))
						continue;
					this.homeActivity.allNotes.remove(localObject1);
					break;
				}

				for (int i = 0; i < this.homeActivity.notes.size(); ++i) {

					localObject1 = (Topic) this.homeActivity.notes.get(i);

					if (((this.homeActivity.selectedNote.topicId != localObject1.topicId))
							|| (this.homeActivity.selectedNote == localObject1))
						continue;
					this.homeActivity.notes.remove(localObject1);
					break;
				}

				this.homeActivity.reloadTimeline();
			}

			this.entry.copyFrom(newNote);

			// A nonzero flag also puts the new note at the top of selfNotes and rebuilds the
			// canvas list.
			if (this.canvasFlag != 0) {
				CategorizedTopic categorizedTopic = new CategorizedTopic();
				categorizedTopic.copyFrom(newNote);
				this.homeActivity.selfNotes.add(0, categorizedTopic);
				
				List localList2 = this.homeActivity.searchNotes("", 0);
				CanvasRowAdapter canvasAdapter = new CanvasRowAdapter(this.homeActivity, localList2,
						new NoteDragTouchListener(this.homeActivity), CanvasVisibility.SELF_CANVAS);
				((DragItemListView) this.homeActivity.canvasArea.findViewById(R.id.canvas_list))
					.setAdapter(canvasAdapter);
			}

			ArrayAdapter localArrayAdapter = (ArrayAdapter) this.homeActivity.timelineList.getAdapter();
			
			// Gives -1 when the entry is not in the adapter.
			int index = localArrayAdapter.getPosition(this.entry);
			
			this.homeActivity.focusListener.focusItem(index, true);
			// The focus highlight is cleared 3.6 s later.
			this.homeActivity.handler.postDelayed(new ClearSelectionDelayedRunnable(this), 3600L);

			for (int i = 0; i < homeActivity.selfNotes.size(); ++i) 
			{
				localObject1 = (Topic) homeActivity.selfNotes.get(i);

				if (localObject1.topicId == this.entry.topicId) 
				{
					localObject1.scheduledDate = this.entry.scheduledDate;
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
