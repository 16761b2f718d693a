package com.welsalio;

import android.view.View;
import android.widget.CheckBox;

import com.welsalio.data.Topic;

/**
 * Writes a checkbox's flag into a note through updateNoteProperty with the fixed codes 5 and 7.
 */
final class CheckBoxFlagListener implements View.OnClickListener {

	private final CheckBox checkBox;
	private final int index;
	private final Topic item;
	final HomeActivity homeActivity;

	CheckBoxFlagListener(HomeActivity homeActivity, CheckBox checkBox, int position, Topic note) {
		this.homeActivity = homeActivity;
		this.checkBox = checkBox;
		this.index = position;
		this.item = note;
	}

	@Override
	public void onClick(View paramView) {
		// The value is inverted: a checked box sends "0" and an unchecked one sends "1".
		String flagStatus = "1";
		if (this.checkBox.isChecked())
			flagStatus = "0";

		// The selected note takes priority over the note this listener was built with.
		if (homeActivity.selectedNote != null)
			HomeActivity.registerSchedule(homeActivity,
					homeActivity.selectedNote, 5, 7,
					this.index, flagStatus);
		else
			HomeActivity.registerSchedule(homeActivity, this.item,
					5, 7, this.index, flagStatus);
	}
}
