/*
 * Dialog button listener for the image add screen that takes no action; pressing its button
 * changes no files or views.
 */
package com.welsalio;

import android.content.DialogInterface;

final class ImageAddCancelListener implements DialogInterface.OnClickListener {

    // 참조 Activity
    final ImageAddActivity activity;


    /**
     * 생성자
     */
    ImageAddCancelListener(final ImageAddActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

    // Do nothing !
    }
}
