package com.welsalio;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing; clicking it only dismisses the dialog.
 */
final class NoteEditNoOpDialogListenerC implements DialogInterface.OnClickListener {
	final NoteEditActivity activity;
	NoteEditNoOpDialogListenerC(NoteEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// No operations
	}

}
