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

/**
 * Handles the result of saving a note's date and properties and updates the timeline, the canvas
 * and the focus to match.
 */
final class SaveEntryTask extends TopicLoader {

	private final int type;
	private final Topic entry;
	private final String label;
	private final String subLabel;
	private final String title;
	private final int category;
	final HomeActivity homeActivity;

	SaveEntryTask(HomeActivity homeActivity, Context context, String title, int type, Topic note,
			int category, String label, String subLabel) {
		super(context);
		this.homeActivity = homeActivity;
		this.title = title;
		this.type = type;
		this.entry = note;
		this.category = category;
		this.label = label;
		this.subLabel = subLabel;
	}

	@Override
	protected void onPostExecute(Object note) {

		// The result is cast without a null check; a successful result is passed to copyFrom.
		Topic newNote = (Topic) note;

		homeActivity.pauseBriefly();

		// On error, a new entry (null title and type 0) is removed from the list; otherwise the
		// entry's earlier fields are put back.
		if ((this.isHttpError()) || (this.serverError)) {
			homeActivity.showToast(this.errorMessage);

			if ((this.title == null) && (this.type == 0)) {

				if (homeActivity.selectedNote != null) {
					ArrayAdapter localArrayAdapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
					for (int i = 0; i < localArrayAdapter.getCount(); ++i) {
						Topic localNote = (Topic) localArrayAdapter.getItem(i);
						if (!homeActivity.selectedNote.equals(localNote))
							continue;
						localArrayAdapter.remove(localNote);
						// The index is stepped back after a removal so the item that shifts into
						// slot i is still checked.
						--i;
					}

				}

				homeActivity.focusListener.notifyDataSetChanged();
				homeActivity.reloadTimeline();
			}
			else {

				ArrayAdapter localArrayAdapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
				
				// Restores the values handed to this task, so the list shows the pre-edit state
				// again.
				entry.scheduledDate = this.title;
				entry.priority = this.type;
				entry.type = this.category;

				if ((this.label != null) && (this.subLabel != null)) {
					entry.authorId = this.label;
					entry.authorName = this.subLabel;
				}

				// Both lists are re-sorted because the restored date may change the entry's
				// position.
				Collections.sort(homeActivity.notes);
				Collections.sort(homeActivity.allNotes);

				localArrayAdapter.notifyDataSetChanged();

				((ViewGroup) homeActivity.findViewById(R.id.drum_area)).removeAllViews();
			}

		}
		else {
			ArrayAdapter localArrayAdapter;
			List localList;
			Topic localObject1;
			homeActivity.showToast(homeActivity
					.getString(R.string.date_edit_complete));
			((ViewGroup) homeActivity.findViewById(R.id.drum_area)).removeAllViews();
			if (homeActivity.selectedNote != null) {
				
				// drop stale copies of the selected note
				for (int i = 0; i < homeActivity.allNotes.size(); i++) {
					localObject1 = (Topic) homeActivity.allNotes.get(i);
					// Removes at most one other object that shares the selected note's topicId,
					// leaving the selected instance itself.
					if ((homeActivity.selectedNote.topicId != localObject1.topicId)
							|| (homeActivity.selectedNote == localObject1))
						continue;
					homeActivity.allNotes.remove(localObject1);
					break;
				}

				for (int i = 0; i < homeActivity.notes.size(); i++) {
					localObject1 = (Topic) homeActivity.notes.get(i);
					if ((homeActivity.selectedNote.topicId != localObject1.topicId)
							|| (homeActivity.selectedNote == localObject1))
						continue;
					homeActivity.notes.remove(localObject1);
					break;
				}
			
				homeActivity.reloadTimeline();
			}
			
			// A nonzero category also puts the new note at the top of selfNotes and rebuilds the
			// canvas list.
			if (this.category != 0) {
				CategorizedTopic categorizedTopic = new CategorizedTopic();
				categorizedTopic.copyFrom(newNote);
				homeActivity.selfNotes.add(0, categorizedTopic);
				localList = homeActivity.searchNotes("", 0);
				CanvasRowAdapter canvasAdapter = new CanvasRowAdapter(homeActivity, localList,
						new NoteDragTouchListener(homeActivity), CanvasVisibility.SELF_CANVAS);
				((DragItemListView) homeActivity.canvasArea.findViewById(R.id.canvas_list)).setAdapter(canvasAdapter);
			}

			// The server result is copied into the existing entry so references held elsewhere see
			// the new values.
			this.entry.copyFrom(newNote);
			
			HomeActivity.focusNote(homeActivity, this.entry);
			
			localArrayAdapter = (ArrayAdapter) homeActivity.timelineList.getAdapter();
			
			// getPosition gives -1 when the entry is not in the adapter, and that is passed on to
			// focusItem.
			int index = localArrayAdapter.getPosition(this.entry);
			
			homeActivity.focusListener.focusItem(index, true);
			
			// The focus highlight is cleared 3.6 s later.
			homeActivity.handler.postDelayed(new ClearSelectionRunnable(this), 3600L);

			// Unlike EditEntryTask this loop does not stop at the first match, so every copy with
			// the same topicId gets the date.
			for (int i = 0; i < homeActivity.selfNotes.size(); i++) {
				
				localObject1 = (Topic) homeActivity.selfNotes.get(i);
				
				if (localObject1.topicId == this.entry.topicId) {
					
					localObject1.scheduledDate =  this.entry.scheduledDate;
				}
			}

			homeActivity.setCanvasAdapter("");
			
			// In timeline mode 4 the entry is stored as pending and then the mode is switched.
			if (homeActivity.timelineMode == 4) {
				
				homeActivity.pendingNote = (this.entry);
				homeActivity.switchTimeLineMode(null);
			}
		}
	}
}
