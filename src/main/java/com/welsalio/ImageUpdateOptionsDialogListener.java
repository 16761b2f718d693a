/*
 * Acts on the option picked for one image on the update screen. 0 takes a photo, 1 picks from the
 * gallery, and 2 deletes the image whose index is the tile's tag. Deletion keeps
 * activity.imageFiles and the numbered files in AppPreferences.imageDir in step: the entry is
 * dropped from the array, which is handed to the data holder, and later files are renamed one
 * number down with their array entries replaced to match. The tiles are then rebuilt with
 * initItems.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.welsalio.util.AppPreferences;

import java.io.File;

final class ImageUpdateOptionsDialogListener implements DialogInterface.OnClickListener {

    // 화면 참조
    final ImageUpdateActivity activity;

    // 이미지 참조
    private final View view;


    /**
     * 생성자
     */
    ImageUpdateOptionsDialogListener(final ImageUpdateActivity activity, final View view) {

        this.activity = activity;
        this.view = view;
    }



    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        this.activity.dialog.dismiss();

        if (which == 0) {
            this.activity.takePhoto();
        } else if (which == 1) {
            this.activity.pickFromGallery();
        }

        if (which == 2) {

        // 이미지 삭제 처리
            ImageView imageView = (ImageView) this.view
                    .findViewById(R.id.image);
            int maxSize = Integer.parseInt(imageView.getTag().toString());

            // 해당 유닛 파일 삭제
            File target;
            // An index inside imageFiles deletes the File held at that index. An index past the
            // end falls back to tag.jpg in imageDir and leaves the array unchanged.
            if (this.activity.imageFiles.length - 1 >= maxSize) {
                target = this.activity.imageFiles[maxSize];
            } else {
                target = new File(AppPreferences.imageDir,
                        imageView.getTag().toString() + ".jpg");
            }

            target.delete();

            if (this.activity.imageFiles.length - 1 >= maxSize) {

            // 타겟 배열 삭제 및 조정 수행
                File[] newFileArray = new File[this.activity.imageFiles.length - 1];

                int index = 0;
                for (int i = 0; i < this.activity.imageFiles.length; i++) {

                    if (i != maxSize) {
                        newFileArray[index] = this.activity.imageFiles[i];
                        index++;
                    }
                }

                this.activity.imageFiles = newFileArray;
                this.activity.getDataHolder().setCacheDirs(this.activity.imageFiles);
            }

            // 이후 뒤의 파일 정보 순차 변경
            for (int i = maxSize; i < this.activity.imageFiles.length; i++) {

                File sourceFile = new File(AppPreferences.imageDir,
                        Integer.toString(i + 1) + ".jpg");
                if (sourceFile.exists()) {

                    for (int j = 0; j < this.activity.imageFiles.length; j++) {

                        if (this.activity.imageFiles[j].getName().equals(
                                Integer.toString(i + 1) + ".jpg")) {

                            File targetFile = new File(AppPreferences.imageDir,
                                    Integer.toString(i) + ".jpg");

                            this.activity.imageFiles[j] = targetFile;
                            sourceFile.renameTo(targetFile);
                            break;
                        }
                    }
                }
            }

            this.activity.contents.removeAllViews();
            this.activity.initItems();
        }
    }
}
