package com.welsalio;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * The negative button does nothing itself; the dialog is closed by default.
 */
final class CancelDialogListener implements OnClickListener {
    final RecommendClickListener3 parent;

    CancelDialogListener(RecommendClickListener3 parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
