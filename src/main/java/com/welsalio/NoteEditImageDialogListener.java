/*
 * Acts on the map choice dialog. Item 0 opens the map picker. Item 1 removes the note's location
 * and map image URL and swaps the map view for its placeholder text. Any other item only dismisses
 * the dialog.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.view.View;

final class NoteEditImageDialogListener implements DialogInterface.OnClickListener {
	final NoteEditActivity activity;
	NoteEditImageDialogListener(NoteEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
		if(which==0) {
			activity.startMapActivity();
		}
		else if(which==1) {
			activity.note.location = null;
			activity.note.mapImageUrl = null;
			activity.mapView.setImageBitmap(null);
			activity.mapView.setImageDrawable(null);
			activity.mapView.setVisibility(View.GONE);
			activity.findViewById(R.id.dummyTxt2).setVisibility(View.VISIBLE);
		}

	}

}
