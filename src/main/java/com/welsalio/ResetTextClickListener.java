/*
 * Puts the activity's stored dateText back into dateView, replacing any date shown there since,
 * and empties the drum area.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;

final class ResetTextClickListener implements View.OnClickListener {
	final NoteEditActivity activity;

	ResetTextClickListener(NoteEditActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onClick(View v) {
		activity.dateView.setText(activity.dateText);
		final ViewGroup drumAreaContainer = (ViewGroup)activity.findViewById(R.id.drum_area);
		drumAreaContainer.removeAllViews();

	}

}
