package com.welsalio;

import android.widget.DatePicker;

import com.welsalio.util.AppUtils;

import java.util.Collections;

/**
 * Moves the new timeline entry to the date turned on the drum picker.
 */
final class NewNoteDateChangedListener implements DatePicker.OnDateChangedListener {
	final HomeActivity activity;

	NewNoteDateChangedListener(HomeActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The picker's month is 1-based here and is formatted as it is.
		this.activity.selectedNote.scheduledDate = AppUtils.formatDateParts(year, monthOfYear, dayOfMonth);
		// Both lists are re-sorted by natural order before refocusing, so focusNote finds the
		// entry where it now sits.
		Collections.sort(this.activity.notes);
		Collections.sort(this.activity.allNotes);
		HomeActivity.focusNote(this.activity, this.activity.selectedNote);
	}
}
