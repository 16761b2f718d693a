package com.welsalio;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing; clicking it only dismisses the dialog.
 */
final class NoteEditNoOpDialogListenerD implements DialogInterface.OnClickListener {
	final NoteEditActivity activity;
	NoteEditNoOpDialogListenerD(NoteEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// No operations
	}

}
