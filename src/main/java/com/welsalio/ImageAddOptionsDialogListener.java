/*
 * Acts on the option picked for one image tile. 0 starts the camera and 1 the gallery. 2 deletes
 * the tile's file, renumbers the later files down by one so the names stay consecutive, then
 * clears and rebuilds the activity's tiles.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.welsalio.util.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

final class ImageAddOptionsDialogListener implements DialogInterface.OnClickListener {

    // 참조 Activity
    final ImageAddActivity activity;

    // 이미지 참조
    private final View view;


    /**
     * 생성자
     */
    ImageAddOptionsDialogListener(final ImageAddActivity activity, final View view) {

        this.activity = activity;
        this.view = view;
    }


    /**
     * 옵션 선택에 따른 이벤트 처리
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // The dialog is dismissed first for every choice, including any index other than 0 to 2.
        this.activity.dialog.dismiss();

        if (which == 0) {
            this.activity.startCamera();
        } else if (which == 1) {
            this.activity.startGallery();
        }

        if (which == 2) {

        // 이미지 삭제 처리
            ImageView imageView = (ImageView) this.view
                    .findViewById(R.id.image);
            File f = new File(AppPreferences.imageDir,
                    imageView.getTag().toString() + ".jpg");
            f.delete();

            File[] listFiles;
            listFiles = new File(AppPreferences.imageDir).listFiles();

            Arrays.sort(listFiles, new FileNameComparator(this.activity));

            // The tag must be an Integer here because it is cast. Example: with 0.jpg to 4.jpg and
            // tag 2, 2.jpg is deleted and four files remain. The loop then runs for i 2 and 3,
            // renaming 3.jpg to 2.jpg and 4.jpg to 3.jpg.
            for (int i = (Integer) imageView.getTag(); i < listFiles.length; i++) {

                File sourceFile = new File(AppPreferences.imageDir,
                        Integer.toString(i + 1) + ".jpg");
                if (sourceFile.exists()) {

                    File targetFile = new File(AppPreferences.imageDir,
                            Integer.toString(i) + ".jpg");
                    sourceFile.renameTo(targetFile);
                }
            }

            // The tag list is replaced with a new empty list before the views are removed and
            // rebuilt.
            this.activity.imageTags = new ArrayList<>();
            this.activity.contents.removeAllViews();
            this.activity.resetContents();
        }
    }
}
