/*
 * Checkbox handler that sets recommendFlag to "0" when checked and "1" when unchecked, then
 * empties the drum area. Unlike the date shortcuts, it leaves the date unchanged.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

final class RecommendCheckListener implements View.OnClickListener {
	private final CheckBox checkBox;
	final NoteEditActivity activity;
	RecommendCheckListener(NoteEditActivity activity2, CheckBox checkBox2) {
		this.activity = activity2;
		this.checkBox = checkBox2;
	}

	@Override
	public final void onClick(View v) {
		if(checkBox.isChecked()) {
			activity.recommendFlag = "0";
		}
		else {
			activity.recommendFlag = "1";
		}
		final ViewGroup drumAreaContainer = (ViewGroup)activity.findViewById(R.id.drum_area);
		drumAreaContainer.removeAllViews();
	}

}
