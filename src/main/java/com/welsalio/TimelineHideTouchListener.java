/*
 * Turns rescheduling off on every touch, which lets ListScrollSyncListener follow the scroll bar
 * again, and hides the timeline seek bar when the touch ends.
 */
package com.welsalio;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class TimelineHideTouchListener implements View.OnTouchListener {

    // 화면 참조
    final HomeActivity activity;


    /**
     * 생성자
     */
    TimelineHideTouchListener(final HomeActivity activity) {

        this.activity = activity;
    }


    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {

    // 재조정 모드 OFF
        this.activity.isRescheduling = false;

        // 스크롤 타임바 숨김 모션 실행
        if (event.getAction() == MotionEvent.ACTION_UP) {

            // TimelineShowClickListener waits for state 0 before it shows the bar again.
            this.activity.drumPickerState = 0;

            Animation aniOut = AnimationUtils.loadAnimation(activity, R.anim.timeline_out);

            this.activity.seekBarArea.setVisibility(View.GONE);
            this.activity.timelineSeekBar.setVisibility(View.GONE);

            // The area is already GONE when the timeline_out animation starts on it.
            this.activity.seekBarArea.startAnimation(aniOut);
            this.activity.seekBarEventArea.setVisibility(View.VISIBLE);
        }

        // Returns false so the touched view still gets the event.
        return false;
    }
}
