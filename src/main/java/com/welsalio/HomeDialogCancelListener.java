/*
 * Dialog button listener that takes no action when pressed; whether the dialog closes is left to
 * the dialog's own handling.
 */
package com.welsalio;

import android.content.DialogInterface;

final class HomeDialogCancelListener implements DialogInterface.OnClickListener {

    // 참조 Activity
    final HomeActivity activity;


    /**
     * 생성자
     */
    HomeDialogCancelListener(final HomeActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

    // Do nothing !
    }
}
