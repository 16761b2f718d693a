package com.welsalio;

import android.view.animation.Animation;

/**
 * Animation listener for subclasses that only act when an animation ends.
 */
abstract class AnimationEndListener implements Animation.AnimationListener {
    /**
     * Start and repeat do nothing, so subclasses supply only onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
