/*
 * Handles the server's reply to saving a note's schedule and brings the home screen's lists,
 * timeline, canvas and focus into line with it. On error it shows the message, then either removes
 * the selected note from the timeline adapter or restores the entry's earlier fields and re-sorts.
 * On success it clears drum_area and drops other copies of the selected note that share its topic
 * id. It then copies the server's note into the entry, focuses that entry for 3600 ms, and syncs
 * selfNotes and the canvas.
 */
package com.welsalio;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welsalio.custom.DragItemListView;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.data.Topic;
import com.welsalio.task.TopicLoader;

import java.util.Collections;
import java.util.List;

final class SaveEntryTask extends TopicLoader {

	private final int oldPriority;
	private final Topic entry;
	private final String oldAuthorId;
	private final String oldAuthorName;
	private final String oldDate;
	private final int repeatType;
	final HomeActivity homeActivity;

	SaveEntryTask(HomeActivity homeActivity, Context context, String oldDate, int oldPriority, Topic note,
			int repeatType, String oldAuthorId, String oldAuthorName) {
		super(context);
		this.homeActivity = homeActivity;
		this.oldDate = oldDate;
		this.oldPriority = oldPriority;
		this.entry = note;
		this.repeatType = repeatType;
		this.oldAuthorId = oldAuthorId;
		this.oldAuthorName = oldAuthorName;
	}

	@Override
	protected void onPostExecute(Object note) {

		Topic newNote = (Topic) note;

		// Runs before either branch, so errors also mark the activity busy and block for 200 ms.
		homeActivity.pauseBriefly();

		// On error, a new entry (no old date and priority 0) is removed from the list; otherwise the
		// entry's earlier fields are put back.
		if ((this.isHttpError()) || (this.serverError)) {
			homeActivity.showToast(this.errorMessage);

			if ((this.oldDate == null) && (this.oldPriority == 0)) {

				if (homeActivity.selectedNote != null) {
					ArrayAdapter adapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
					// Stepping i back after a removal keeps the loop from skipping the item that
					// slides into the freed slot. For example, with [A, S, S] and S selected,
					// removing at i=1 brings i back to 1, where the second S now sits, and that
					// copy is removed too.
					for (int i = 0; i < adapter.getCount(); ++i) {
						Topic topic = (Topic) adapter.getItem(i);
						if (!homeActivity.selectedNote.equals(topic))
							continue;
						adapter.remove(topic);
						--i;
					}

				}

				// The adapter is notified before reloadTimeline so the removals show at once.
				homeActivity.timelineAdapter.notifyDataSetChanged();
				homeActivity.reloadTimeline();
			}
			else {

				ArrayAdapter adapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
				
				entry.scheduledDate = this.oldDate;
				entry.priority = this.oldPriority;
				entry.type = this.repeatType;

				if ((this.oldAuthorId != null) && (this.oldAuthorName != null)) {
					entry.authorId = this.oldAuthorId;
					entry.authorName = this.oldAuthorName;
				}

				Collections.sort(homeActivity.notes);
				Collections.sort(homeActivity.allNotes);

				adapter.notifyDataSetChanged();

				((ViewGroup) homeActivity.findViewById(R.id.drum_area)).removeAllViews();
			}

		}
		else {
			ArrayAdapter adapter;
			List canvasNotes;
			Topic topic;
			homeActivity.showToast(homeActivity
					.getString(R.string.date_edit_complete));
			((ViewGroup) homeActivity.findViewById(R.id.drum_area)).removeAllViews();
			if (homeActivity.selectedNote != null) {
				
				// drop stale copies of the selected note
				for (int i = 0; i < homeActivity.allNotes.size(); i++) {
					topic = (Topic) homeActivity.allNotes.get(i);
					// Skips notes with another topic id and the selected instance itself. Only the
					// first other object with the same topic id is removed, and break ends the
					// scan over the list it has just shortened.
					if ((homeActivity.selectedNote.topicId != topic.topicId)
							|| (homeActivity.selectedNote == topic))
						continue;
					homeActivity.allNotes.remove(topic);
					break;
				}

				// Same pass over notes, removing the first other copy of the selected note there.
				for (int i = 0; i < homeActivity.notes.size(); i++) {
					topic = (Topic) homeActivity.notes.get(i);
					if ((homeActivity.selectedNote.topicId != topic.topicId)
							|| (homeActivity.selectedNote == topic))
						continue;
					homeActivity.notes.remove(topic);
					break;
				}
			
				homeActivity.reloadTimeline();
			}
			
			// A nonzero repeat type also puts the new note at the top of selfNotes and rebuilds the
			// canvas list.
			if (this.repeatType != 0) {
				CategorizedTopic categorizedTopic = new CategorizedTopic();
				categorizedTopic.copyFrom(newNote);
				homeActivity.selfNotes.add(0, categorizedTopic);
				canvasNotes = homeActivity.searchNotes("", 0);
				CanvasRowAdapter canvasAdapter = new CanvasRowAdapter(homeActivity, canvasNotes,
						new NoteDragTouchListener(homeActivity), CanvasVisibility.SELF_CANVAS);
				((DragItemListView) homeActivity.canvasArea.findViewById(R.id.canvas_list)).setAdapter(canvasAdapter);
			}

			// The server's values are copied into the entry object itself, so focusNote and
			// getPosition below find the same instance the timeline holds.
			this.entry.copyFrom(newNote);
			
			HomeActivity.focusNote(homeActivity, this.entry);
			
			adapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
			
			// getPosition returns -1 when the entry is not in the adapter, and focusItem then gets
			// the same -1 that ClearSelectionRunnable uses to clear focus.
			int index = adapter.getPosition(this.entry);
			
			homeActivity.timelineAdapter.focusItem(index, true);
			
			homeActivity.handler.postDelayed(new ClearSelectionRunnable(this), 3600L);

			// This loop has no break, so each selfNotes item with the entry's topic id gets the
			// new date.
			for (int i = 0; i < homeActivity.selfNotes.size(); i++) {
				
				topic = (Topic) homeActivity.selfNotes.get(i);
				
				if (topic.topicId == this.entry.topicId) {
					
					topic.scheduledDate =  this.entry.scheduledDate;
				}
			}

			homeActivity.setCanvasAdapter("");
			
			// In timeline mode 4 the entry is stored as pendingNote first, and only then is
			// switchTimeLineMode(null) called.
			if (homeActivity.timelineMode == 4) {
				
				homeActivity.pendingNote = (this.entry);
				homeActivity.switchTimeLineMode(null);
			}
		}
	}
}
