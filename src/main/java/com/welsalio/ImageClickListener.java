/*
 * Handles a click on a note image, which either opens the map or previews that image, depending on
 * the activity's imageMode and which image view was tapped.
 */
package com.welsalio;

import android.content.Intent;
import android.view.View;

import com.welsalio.custom.OptimumImageView;

/**
 * 画像クリック時に呼び出される
 */
final class ImageClickListener implements View.OnClickListener {

    final NoteDetailActivity activity;

    private final OptimumImageView image;
    private final String imageName;

    // コンストラクタ
    ImageClickListener(NoteDetailActivity a, OptimumImageView i, String imgn) {
        activity = a;
        image = i;
        imageName = imgn;
    }

    // onClick()
    @Override
    public final void onClick(View v) {
        // && binds tighter than ||: mode 1 with the left image or mode 3 with the right image
        // opens the map.
        if (activity.imageMode == 1 &&
                image.getId() == R.id.left_image ||
                activity.imageMode == 3 &&
                        image.getId() == R.id.right_image) {
            // 地図を開く
            NoteDetailActivity.openMap(activity);
        } else {
            // 画像プレビュー
            Intent intent = new Intent(activity, PopupImageViewActivity.class);
            // Every other case lands here, e.g. imageMode 1 with the right image. The preview
            // receives the image name and a marker saying the image resource is local.
            intent.putExtra("image_name", imageName);
            intent.putExtra("image_resource_type", "image_resource_local");
            activity.startActivity(intent);
        }
    }
}
