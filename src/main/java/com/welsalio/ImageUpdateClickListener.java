/*
 * Click listener for an image tile on the update screen: it stores the tile's dummyTxt and image
 * views in the activity, then calls selectImage with the tile.
 */
package com.welsalio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ImageUpdateClickListener implements View.OnClickListener {

    // 화면 참조
    final ImageUpdateActivity activity;


    /**
     * 생성자
     */
    ImageUpdateClickListener(final ImageUpdateActivity activity) {

        this.activity = activity;
    }


    /**
     * 이미지 선택 요청시 처리
     */
    @Override
    public final void onClick(final View view) {
      this.activity.dummyText = (TextView) view
              .findViewById(R.id.dummyTxt);
      // Both fields are assigned before selectImage, so they point at the tapped tile while it
      // runs.
      this.activity.image = (ImageView) view.findViewById(R.id.image);
      this.activity.selectImage(view);
    }
}
