package com.welsalio;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that repeats the recommend animation on a row a limited number of times.
 */
final class RecommendAnimationListener extends AnimationEndListener {

    /** The row view. */
    private final View rowView;

    /** The animation. */
    private final Animation animation;

    /** The adapter. */
    final TimelineAdapter adapter;

    /**
     * Instantiates a new recommend animation listener.
     * 
     * @param timelineAdapter the timeline adapter
     * @param rowView the row view
     * @param animation the animation
     */
    RecommendAnimationListener(TimelineAdapter timelineAdapter, View rowView, Animation animation) {
        this.adapter = timelineAdapter;
        this.rowView = rowView;
        this.animation = animation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welsalio.AnimationEndListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationEnd(Animation ended) {
        // Because the comparison is >=, the animation replays maxRecommendRepeats + 1 times after
        // the first run; with 5, that is six repeats.
        if (adapter.maxRecommendRepeats >= adapter.recommendRepeatCount) {
            rowView.startAnimation(animation);
            adapter.recommendRepeatCount++;
        } else {
            // Clearing the position stops getView from starting the animation again.
            adapter.recommendRepeatCount = 0;
            adapter.recommendPosition = -1;
        }
    }

}
