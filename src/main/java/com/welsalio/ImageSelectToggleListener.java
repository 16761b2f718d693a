/*
 * Swaps two image tiles with two taps. The first tap records this tile's position and shows its
 * selection border. The second tap swaps the two numbered files in AppPreferences.imageDir and
 * refreshes the layout. firstSlotPicked and pickedSlot live on the activity, so any tile's
 * listener can finish a swap that another tile started.
 */
package com.welsalio;

import android.view.View;
import android.widget.TextView;

import com.welsalio.util.AppPreferences;

import java.io.File;

final class ImageSelectToggleListener implements View.OnClickListener {

    // 화면 참조
    final ImageAddActivity activity;

    // 이미지 정보 참조
    private final int position;
    private final View view;


    /**
     * 생성자
     */
    ImageSelectToggleListener(final ImageAddActivity activity, final int position,
            final View view) {

        this.activity = activity;
        this.position = position;
        this.view = view;
    }


    /**
     * 이미지 순서 챤지 처리
     */
    @Override
    public final void onClick(final View v) {

        // pickedSlot holds the first tile's number until the second tap.
        if (this.activity.firstSlotPicked == false) {
            this.activity.firstSlotPicked = true;
            this.activity.pickedSlot = this.position;

            TextView selectBoarder = (TextView) v.findViewById(R.id.selectBoarder);
            selectBoarder.setVisibility(View.VISIBLE);
        } else {
            this.activity.firstSlotPicked = false;

            File file1 = new File(AppPreferences.imageDir + "/"
                    + this.activity.pickedSlot + ".jpg");
            File file2 = new File(AppPreferences.imageDir
                    + "/" + this.position + ".jpg");
            // A temporary name makes the swap work in three renames. With pickedSlot 2 and
            // position 5, 2.jpg becomes tmp.jpg, 5.jpg becomes 2.jpg, then tmp.jpg becomes 5.jpg.
            // Tapping the same tile twice renames its file to tmp.jpg and back, leaving it in
            // place.
            File file3 = new File(AppPreferences.imageDir + "/tmp.jpg");

            file1.renameTo(file3);
            file2.renameTo(new File(AppPreferences.imageDir + "/"
                    + this.activity.pickedSlot + ".jpg"));
            file3.renameTo(new File(AppPreferences.imageDir + "/"
                    + this.position + ".jpg"));

            this.activity.resetContents();

            this.activity.resizeItems();
            this.activity.switchMode(this.view);
        }
    }
}
