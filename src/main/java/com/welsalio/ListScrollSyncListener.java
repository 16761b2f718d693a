/*
 * Scrolls the timeline list to match a scroll bar position given as a percent, unless the activity
 * is rescheduling. Each row counts as 210 density-scaled pixels.
 */
package com.welsalio;

import com.welsalio.custom.ScrollListener;

final class ListScrollSyncListener implements ScrollListener {

    // 화면 참조
    final HomeActivity activity;


    /**
     * 생성자
     */
    ListScrollSyncListener(final HomeActivity activity) {

        this.activity = activity;
    }


    /**
     * 스크롤바 위치에 따른 리스트 스크롤 동기화 처리
     */
    @Override
    public final void onScrolled(final int percent) {

        if (this.activity.isRescheduling == false) {

        // 화면 상태 계산
            int contentsHeight = (int) (this.activity.timelineList.getCount()
                    * 210 * this.activity.density);
            // Percent 100 means the top. Worked case: 10 rows at density 2 give 4200, and percent
            // 30 gives 4200 / 100 * 70 = 2940. Row 2940 / 420 = 7 is then placed 100 pixels from
            // the top.
            int movedContentsHeight = contentsHeight / 100 * (100 - percent);

            if (movedContentsHeight == 0) {
                this.activity.timelineList.setSelectionFromTop(movedContentsHeight, 100);
            } else {

            // 이동할 타겟 셀 계산
                int targetCell = (int) (movedContentsHeight / (210.0F * this.activity.density));

                // 스크롤 수행
                this.activity.timelineList.setSelectionFromTop(targetCell, 100);
            }
        }
    }
}
