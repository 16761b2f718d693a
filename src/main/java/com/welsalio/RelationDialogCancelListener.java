/*
 * Cancel button handler for the relation dialog; it keeps the click listener that opened the
 * dialog and takes no action when clicked.
 */
package com.welsalio;

import android.content.DialogInterface;

final class RelationDialogCancelListener implements DialogInterface.OnClickListener {
	final RelationCanvasClickListener parent;

	RelationDialogCancelListener(RelationCanvasClickListener relationClickListener2) {
		super();
		parent = relationClickListener2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
