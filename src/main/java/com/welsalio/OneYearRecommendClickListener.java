/*
 * Works like the one-month shortcut but one year ahead: the recommend flag comes from the
 * checkbox, the date text is set, and the drum area is emptied.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

final class OneYearRecommendClickListener implements View.OnClickListener {
	private final View view;
	final NoteEditActivity activity;

	OneYearRecommendClickListener(NoteEditActivity activity, View v) {
		this.activity = activity;
		this.view = v;
	}

	@Override
	public final void onClick(View v) {
		final CheckBox checkBox = (CheckBox)this.view.findViewById(R.id.recommendCheck);
		// Checked means "0" and unchecked means "1", the same as the other recommend listeners.
		if(checkBox.isChecked()) {
			activity.recommendFlag = "0";
		}
		else {
			activity.recommendFlag = "1";
		}
		final Calendar cal = Calendar.getInstance();
		// From a leap day, Calendar clamps the result to the 28th of the next year's February.
		cal.add(Calendar.YEAR, 1);
		NoteEditActivity.setDateText(activity, cal);
		final ViewGroup drumAreaContainer = (ViewGroup)activity.findViewById(R.id.drum_area);
		drumAreaContainer.removeAllViews();
	}
}
