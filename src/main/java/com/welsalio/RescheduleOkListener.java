/*
 * OK handler for the drum picker on an existing timeline note. It turns the recommend checkbox
 * into an option string and removes the picker. It then passes HomeActivity.updateSchedule the
 * note with its new values and the values it had before. The stored old values let updateSchedule
 * put the note back if the request is refused.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welsalio.data.Topic;

/**
 * The drum picker's OK for a timeline note: sends its new date, keeping the old values so that a
 * refused request restores them.
 */
final class RescheduleOkListener implements View.OnClickListener {
	final HomeActivity activity;
	private final View drumPicker;
	private final Topic note;
	private final String oldDate;
	private final String oldAuthorId;
	private final String oldAuthorName;
	private final int oldPriority;
	private final int oldRepeatType;

	RescheduleOkListener(HomeActivity activity, View drumPicker, Topic note, String oldDate, String oldAuthorId,
			String oldAuthorName, int oldPriority, int oldRepeatType) {
		this.activity = activity;
		this.drumPicker = drumPicker;
		this.note = note;
		this.oldDate = oldDate;
		this.oldAuthorId = oldAuthorId;
		this.oldAuthorName = oldAuthorName;
		this.oldPriority = oldPriority;
		this.oldRepeatType = oldRepeatType;
	}

	@Override
	public final void onClick(View v) {
		// The checkbox is read before the picker's views are removed from drum_area.
		final CheckBox chk = (CheckBox) this.drumPicker.findViewById(R.id.recommendCheck);
		// A checked box sends "0" and an unchecked box sends "1".
		String option = chk.isChecked() ? "0" : "1";
		((ViewGroup) this.activity.findViewById(R.id.drum_area)).removeAllViews();
		HomeActivity.updateSchedule(this.activity, this.note, this.oldDate, this.oldAuthorId, this.oldAuthorName,
				this.oldPriority, this.oldRepeatType, option);
	}
}
