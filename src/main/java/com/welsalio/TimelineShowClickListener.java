/*
 * Shows the timeline seek bar with the timeline_in animation and hides the event area, undoing
 * what TimelineHideTouchListener does on release.
 */
package com.welsalio;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class TimelineShowClickListener implements View.OnClickListener {

    // 화면 참조
    final HomeActivity activity;


    /**
     * 생성자
     */
    TimelineShowClickListener(final HomeActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onClick(final View v) {

        if (this.activity.drumPickerState == 0) {
            // Set at once, so further clicks do nothing until TimelineHideTouchListener sets the
            // state back to 0.
            this.activity.drumPickerState = 1;

            Animation aniInTmp = AnimationUtils.loadAnimation(activity, R.anim.timeline_in);

            this.activity.seekBarArea.setVisibility(View.VISIBLE);
            this.activity.timelineSeekBar.setVisibility(View.VISIBLE);

            this.activity.seekBarArea.startAnimation(aniInTmp);
            this.activity.seekBarEventArea.setVisibility(View.GONE);
        }
    }
}
