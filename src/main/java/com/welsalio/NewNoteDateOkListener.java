package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welsalio.data.Topic;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * The drum picker's OK for a canvas note dropped on the timeline: sends the picked date, counted
 * in days from today, as the new note's schedule.
 */
final class NewNoteDateOkListener implements View.OnClickListener {
	final HomeActivity activity;
	private final View drumPicker;

	NewNoteDateOkListener(HomeActivity activity, View drumPicker) {
		this.activity = activity;
		this.drumPicker = drumPicker;
	}

	@Override
	public final void onClick(View v) {
		final CheckBox chk = (CheckBox) this.drumPicker.findViewById(R.id.recommendCheck);
		// Checked maps to "0" and unchecked maps to "1", the same as in the date shortcuts.
		String option = chk.isChecked() ? "0" : "1";
		Topic note = this.activity.selectedNote;
		// If either date fails to parse, days stays 0 and the schedule is sent for today.
		int days = 0;
		try {
			// Both dates are read at midnight, so e.g. tomorrow gives 1.
			Date today = HomeActivity.dateFormat.parse(HomeActivity.dateFormat.format(new Date()));
			// Rounding absorbs a one-hour daylight-saving shift: 23 hours is 0.958 days, which
			// rounds to 1.
			days = (int) Math.round((HomeActivity.dateFormat.parse(note.scheduledDate).getTime()
					- today.getTime()) / 86400000.0);
		} catch (ParseException e) {
		}
		((ViewGroup) this.activity.findViewById(R.id.drum_area)).removeAllViews();
		// The note's own type is passed as the repeat type.
		HomeActivity.registerSchedule(this.activity, note, Calendar.DATE, days, note.type, option);
	}
}
