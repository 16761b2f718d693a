/*
 * Shows or hides the home canvas according to scroll direction: previous hides it from state 1,
 * and next shows it from state 0. Both require the timeline to be visible and isCanvasAnimating to
 * be false, which HomeDragSortController keeps true during a drag.
 */
package com.welsalio;

import com.welsalio.custom.ScrollStateListener;

final class HomeScrollStateListener implements ScrollStateListener {

    // 화면 참조
    final HomeActivity activity;


    /**
     * 생성자
     */
    HomeScrollStateListener(final HomeActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onPrevious() {

        // 필요시 캔버스 숨김 처리
        if (this.activity.isTimelineVisible && this.activity.canvasState == 1
                && !this.activity.isCanvasAnimating) {
            this.activity.hideCanvas();
        }
    }


    @Override
    public final void onNext() {

        // 필요시 캔버스 표시 처리
        if (this.activity.isTimelineVisible && this.activity.canvasState == 0
                && !this.activity.isCanvasAnimating) {
            this.activity.showCanvas();
        }
    }
}
