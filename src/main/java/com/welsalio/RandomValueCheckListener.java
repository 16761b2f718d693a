package com.welsalio;

import android.view.View;
import android.widget.CheckBox;

import com.welsalio.data.Topic;

import java.util.Calendar;

/**
 * Like the Home one-week, one-month and one-year listeners, but it sends a random number of days
 * and always updates the bound note, ignoring the selection.
 */
final class RandomValueCheckListener implements View.OnClickListener {

	private final CheckBox checkBox;
	private final Topic item;
	private final int repeatType;
	final HomeActivity homeActivity;

	RandomValueCheckListener(HomeActivity homeActivity, CheckBox checkBox, Topic note, int repeatType) {
		this.homeActivity = homeActivity;
		this.checkBox = checkBox;
		this.item = note;
		this.repeatType = repeatType;
	}

	@Override
	public void onClick(View v) {
		// A checked box sends "0" and an unchecked box sends "1".
		String flagStatus = "1";
		if (this.checkBox.isChecked())
			flagStatus = "0";

		// random value in the range 30..364
		int value = 0;
		// Math.random() is in [0,1), so the truncated product is 0..334; for example 0.9999*335
		// gives 334.
		double rand = Math.random() * 335;
		value = (int) rand;
		value += 30;

		HomeActivity.registerSchedule(homeActivity, this.item, Calendar.DATE,
				value, this.repeatType, flagStatus);
	}
}
