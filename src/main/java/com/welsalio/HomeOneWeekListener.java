/*
 * Click listener that calls HomeActivity.registerSchedule with Calendar.DATE and amount 7, passing
 * on the stored repeat type. A checked box sends flag "0" and an unchecked box sends "1".
 */
package com.welsalio;

import android.view.View;
import android.widget.CheckBox;

import com.welsalio.data.Topic;

import java.util.Calendar;

/**
 * Schedules the note seven days from today, with the recommend checkbox's flag.
 */
final class HomeOneWeekListener implements View.OnClickListener {

	private final CheckBox checkBox;
	private final int repeatType;
	private final Topic item;
	final HomeActivity homeActivity;

	HomeOneWeekListener(HomeActivity homeActivity, CheckBox checkBox, int repeatType, Topic note) {
		this.homeActivity = homeActivity;
		this.checkBox = checkBox;
		this.repeatType = repeatType;
		this.item = note;
	}

	@Override
	public void onClick(View v) {
		String flagStatus = "1";
		if (this.checkBox.isChecked())
			flagStatus = "0";

		// The activity's current selection takes priority; the note given at construction is used
		// only when nothing is selected at click time.
		if (homeActivity.selectedNote != null)
			HomeActivity.registerSchedule(homeActivity,
					homeActivity.selectedNote, Calendar.DATE, 7,
					this.repeatType, flagStatus);
		else
			HomeActivity.registerSchedule(homeActivity, this.item,
					Calendar.DATE, 7, this.repeatType, flagStatus);
	}
}
