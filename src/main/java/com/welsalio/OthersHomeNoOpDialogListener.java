/*
 * Dialog button handler with an empty body, so its click changes nothing in OthersHomeActivity
 * beyond the dialog's own behaviour.
 */
package com.welsalio;

import android.content.DialogInterface;

final class OthersHomeNoOpDialogListener implements DialogInterface.OnClickListener {
	final OthersHomeActivity activity;
	OthersHomeNoOpDialogListener(OthersHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//Nothing to do

	}

}
