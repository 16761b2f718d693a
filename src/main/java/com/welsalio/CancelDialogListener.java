/*
 * Handles the CANCEL button of the recommend dialog built by RecommendCanvasClickListener. An
 * AlertDialog button closes the dialog by itself, so onClick has nothing to do.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CancelDialogListener implements OnClickListener {
    final RecommendCanvasClickListener parent;

    CancelDialogListener(RecommendCanvasClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
