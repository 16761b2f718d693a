/*
 * Starts blocking another user when the dialog button is pressed: a progress dialog is shown, then
 * BlockUserTask receives the id from AppPreferences.getFtureUserId and the note_author_id extra of
 * the activity's intent, in that order.
 */
package com.welsalio;

import android.content.DialogInterface;

import com.welsalio.util.AppPreferences;

final class BlockUserDialogListener implements DialogInterface.OnClickListener {
	final OthersHomeActivity activity;
	BlockUserDialogListener(OthersHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showProgressDialog(activity.getString(R.string.processing), Boolean.valueOf(false));
		new BlockUserTask(this, activity).execute(
				AppPreferences.getFtureUserId(activity), 
				activity.getIntent().getStringExtra("note_author_id") //userId to block
				);

	}

}
