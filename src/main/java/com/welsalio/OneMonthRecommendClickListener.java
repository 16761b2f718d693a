/*
 * Sets the note's date one month ahead and empties the drum picker area; the recommend flag is
 * first taken from the dialog's checkbox.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

final class OneMonthRecommendClickListener implements View.OnClickListener {
	private final View view;
	final NoteEditActivity activity;
	OneMonthRecommendClickListener(NoteEditActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		final CheckBox checkBox = (CheckBox) this.view.findViewById(R.id.recommendCheck);
		// A checked box gives flag "0" and an unchecked one gives "1".
		if (checkBox.isChecked()) {
			activity.recommendFlag = "0";
		} else {
			activity.recommendFlag = "1";
		}
		final Calendar cal = Calendar.getInstance();
		// Calendar clamps overflow, so adding a month to the 31st when the next month has only 30
		// days gives the 30th.
		cal.add(Calendar.MONTH, 1);
		NoteEditActivity.setDateText(activity, cal);
		final ViewGroup drumAreaContainer = (ViewGroup) activity.findViewById(R.id.drum_area);
		drumAreaContainer.removeAllViews();
	}
}
