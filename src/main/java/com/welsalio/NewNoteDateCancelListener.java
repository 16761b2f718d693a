package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * The drum picker's cancel for a canvas note dropped on the timeline: the new entry is taken off
 * the timeline again.
 */
final class NewNoteDateCancelListener implements View.OnClickListener {
	final HomeActivity activity;

	NewNoteDateCancelListener(HomeActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onClick(View v) {
		// The entry is removed from both lists and the adapter, then the selection is cleared. The
		// drum area is emptied even when nothing was selected.
		if (this.activity.selectedNote != null) {
			this.activity.notes.remove(this.activity.selectedNote);
			this.activity.allNotes.remove(this.activity.selectedNote);
			ArrayAdapter adapter = (ArrayAdapter) this.activity.timelineList.getAdapter();
			if (adapter != null) {
				adapter.remove(this.activity.selectedNote);
				adapter.notifyDataSetChanged();
			}
			HomeActivity.clearSelectedNote(this.activity);
		}
		((ViewGroup) this.activity.findViewById(R.id.drum_area)).removeAllViews();
	}
}
