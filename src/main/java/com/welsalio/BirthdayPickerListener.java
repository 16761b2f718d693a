/*
 * Writes the date chosen in a date picker dialog into a text view, formatted by
 * AppUtils.formatDateParts.
 */
package com.welsalio;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.welsalio.util.AppUtils;

final class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener {
	final TextView birthdayView;
	BirthdayPickerListener(TextView v) {
		birthdayView = v;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months run from 0 to 11, so one is added; picking March gives month 2, which
		// is passed on as 3.
		String birthdayString = AppUtils
				.formatDateParts(year, month + 1, day);
		birthdayView.setText(birthdayString);
	}
}
