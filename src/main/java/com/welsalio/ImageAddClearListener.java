/*
 * When clicked, deletes the entries of AppPreferences.imageDir and then asks the activity to
 * rebuild its contents.
 */
package com.welsalio;

import android.content.DialogInterface;

import com.welsalio.util.AppPreferences;

import java.io.File;

final class ImageAddClearListener implements DialogInterface.OnClickListener {

    // 참조 Activity
    final ImageAddActivity activity;


    /**
     * 생성자
     */
    ImageAddClearListener(final ImageAddActivity activity) {

        this.activity = activity;
    }
    
    
    /**
     * 기존 이미지 삭제 처리
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        File[] listFiles;
        listFiles = new File(AppPreferences.imageDir).listFiles();
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // deleted. A failed delete, such as on a non-empty subdirectory, returns false and is
        // passed over.
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                listFiles[i].delete();
            }
        }

        // 뷰 컨텐츠 정리
        this.activity.resetContents();
    }
}
