/*
 * Click listener for an image tile: it stores the tile's dummyTxt and image views in the activity,
 * then calls selectImage with the tile.
 */
package com.welsalio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ImageAddClickListener implements View.OnClickListener {

    // 화면 참조
    final ImageAddActivity activity;


    /**
     * 생성자
     */
    ImageAddClickListener(final ImageAddActivity activity) {

        this.activity = activity;
    }


    /**
     * 이미지 선택 요청시 처리
     */
    @Override
    public final void onClick(final View view) {

        this.activity.dummyText = (TextView) view
                .findViewById(R.id.dummyTxt);
        // Both fields are set before selectImage, so they refer to the tapped tile while it runs.
        this.activity.firstImage = (ImageView) view.findViewById(R.id.image);
        this.activity.selectImage(view);
    }
}
