/*
 * Animates this layout's children by scrolling its content. startAnimation starts the Scroller
 * from its current offset by (-toX, -toY) over duration, then invalidates. Each computeScroll
 * during drawing applies the next offset with scrollTo and posts another redraw until the scroller
 * finishes. Scrolling by a negative amount moves the content the other way, so toX = 100 shifts
 * the children 100 px right. startAnimation also runs an AnimationTimerTask every 10 ms on a new
 * Timer.
 */
package com.welsalio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import java.util.Timer;
import java.util.TimerTask;

public class CustomAnimationLayout extends AbsoluteLayout  {

    int animationState = 0;
    Timer timer;
    int repeatCount;
    AnimationEndListener animationListener;
    private TimerTask timerTask;
    private int toY;
    private int toX;
    private int duration;
    Scroller scroller;

    private Context context;

    public CustomAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        this.scroller =
                new Scroller(this.context, new LinearInterpolator());
    }

    public final void startAnimation() {
        this.animationState = 0;

        // reflects the layout position
        this.scroller.startScroll(
                this.scroller.getCurrX(), this.scroller.getCurrY(),
                -this.toX, -this.toY, this.duration);
        invalidate();

        this.timerTask = new AnimationTimerTask(this);
        // Cancelling the previous timer stops an earlier animation's task from running alongside
        // the new one. A new Timer is needed because a cancelled one cannot schedule again.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        try {
            this.timer.schedule(this.timerTask, 0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            // reflects the layout position
            this.scrollTo(
                    this.scroller.getCurrX(), this.scroller.getCurrY());
            this.postInvalidate();
        }
    }

    public int getCurrentX() {
        return this.scroller.getCurrX();
    }

    public int getCurrentY() {
        return this.scroller.getCurrY();
    }

    public void setAnimationListener(AnimationEndListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * A new Scroller starts at offset 0, so the next startAnimation begins from the origin instead
     * of where the previous scroll ended.
     */
    public void setInterporator(Interpolator interpolator) {
        this.scroller = new Scroller(this.context, interpolator);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setToX(int toX) {
        this.toX = toX;
    }

    public void setToY(int toY) {
        this.toY = toY;
    }
}
