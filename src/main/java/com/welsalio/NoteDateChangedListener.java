/*
 * Keeps the note's date label in step with the DatePicker: each change is formatted by
 * AppUtils.formatDateParts and written to dateView.
 */
package com.welsalio;

import android.widget.DatePicker;

import com.welsalio.util.AppUtils;

final class NoteDateChangedListener implements DatePicker.OnDateChangedListener {
	final NoteEditActivity activity;
	NoteDateChangedListener(NoteEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker passes monthOfYear zero-based (January is 0), and it goes to the formatter
		// unchanged.
		String selectedDateText = AppUtils.formatDateParts(year, monthOfYear, dayOfMonth);
		activity.dateView.setText(selectedDateText);

	}

}
