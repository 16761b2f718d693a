/*
 * Cancel handler for the drum picker on an existing timeline note. The date-changed listener moves
 * the note as the drum turns. This handler writes back the date, author id and name, priority and
 * repeat type it was given. It then re-sorts both note lists, refreshes the timeline and removes
 * the picker.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welsalio.data.Topic;

import java.util.Collections;

/**
 * The drum picker's cancel for a timeline note: puts back the values it had when the picker
 * opened.
 */
final class RescheduleCancelListener implements View.OnClickListener {
	final HomeActivity activity;
	/**
	 * This is the note object that the picker edits in place, so restoring its fields restores it
	 * in both lists.
	 */
	private final Topic note;
	private final String oldDate;
	private final String oldAuthorId;
	private final String oldAuthorName;
	private final int oldPriority;
	private final int oldRepeatType;

	RescheduleCancelListener(HomeActivity activity, Topic note, String oldDate, String oldAuthorId,
			String oldAuthorName, int oldPriority, int oldRepeatType) {
		this.activity = activity;
		this.note = note;
		this.oldDate = oldDate;
		this.oldAuthorId = oldAuthorId;
		this.oldAuthorName = oldAuthorName;
		this.oldPriority = oldPriority;
		this.oldRepeatType = oldRepeatType;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onClick(View v) {
		this.note.scheduledDate = this.oldDate;
		this.note.authorId = this.oldAuthorId;
		this.note.authorName = this.oldAuthorName;
		this.note.priority = this.oldPriority;
		this.note.type = this.oldRepeatType;
		// The restored date can belong to another place in the order, so both lists are sorted
		// again before the redraw.
		Collections.sort(this.activity.notes);
		Collections.sort(this.activity.allNotes);
		ArrayAdapter adapter = (ArrayAdapter) this.activity.timelineList.getAdapter();
		if (adapter != null) {
			// Only a redraw is needed here, because the adapter's rows were already reordered by
			// the sort.
			adapter.notifyDataSetChanged();
		}
		((ViewGroup) this.activity.findViewById(R.id.drum_area)).removeAllViews();
	}
}
