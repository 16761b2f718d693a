/*
 * Swaps the search button between its pressed and normal images as it is touched.
 */
package com.welsalio;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class SearchButtonTouchListener implements View.OnTouchListener {

    // 참조 Activity
    final HomeActivity activity;

    // 검색 버튼 참조
    private final Button searchButton;


    /**
     * 생성자
     */
    SearchButtonTouchListener(final HomeActivity activity,
            final Button searchButton) {

        this.activity = activity;
        this.searchButton = searchButton;
    }


    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {

        // 버튼 클릭시 이미지 변경 처리
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN shows the pressed image; every other action, moves included,
            // restores the normal one, so the pressed look lasts only until the finger first
            // moves.
            this.searchButton.setBackgroundDrawable(this.activity.getResources()
                    .getDrawable(R.drawable.img_search_text_button_pressed));
        } else {
            this.searchButton.setBackgroundDrawable(this.activity.getResources()
                    .getDrawable(R.drawable.img_search_text_button));
        }
        
        // Returning false leaves the event to the button, so its own click handling still runs.
        return false;
    }
}
