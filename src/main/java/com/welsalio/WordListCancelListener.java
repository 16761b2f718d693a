/*
 * Negative-button handler for the secondary word dialog; it does nothing, so cancelling leaves the
 * category field as it was.
 */
package com.welsalio;

import android.content.DialogInterface;

final class WordListCancelListener implements DialogInterface.OnClickListener {
	final WordListDialogClickListener parent;
	WordListCancelListener(WordListDialogClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// NO operation (cancel)
	}

}
