package com.welsalio;

import android.widget.DatePicker;

import com.welsalio.data.Topic;
import com.welsalio.util.AppUtils;

import java.util.Collections;

/**
 * Moves a timeline note to the date turned on the drum picker.
 */
final class RescheduleDateChangedListener implements DatePicker.OnDateChangedListener {
	final HomeActivity activity;
	private final Topic note;

	RescheduleDateChangedListener(HomeActivity activity, Topic note) {
		this.activity = activity;
		this.note = note;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The picker's month is 1-based here and is formatted as it is.
		this.note.scheduledDate = AppUtils.formatDateParts(year, monthOfYear, dayOfMonth);
		Collections.sort(this.activity.notes);
		Collections.sort(this.activity.allNotes);
		// Focus comes after the sort because the note's position may have moved.
		HomeActivity.focusNote(this.activity, this.note);
	}
}
