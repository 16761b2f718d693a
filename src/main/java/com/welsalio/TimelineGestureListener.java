package com.welsalio;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for timeline rows that opens the touched note after a single tap.
 */
final class TimelineGestureListener implements GestureDetector.OnGestureListener {

    /** The adapter. */
    final TimelineAdapter adapter;

    /**
     * Instantiates a new timeline gesture listener.
     * 
     * @param timelineAdapter the timeline adapter
     */
    TimelineGestureListener(TimelineAdapter timelineAdapter) {
        super();
        this.adapter = timelineAdapter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true on down is needed for the detector to report the later single tap.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent,
     * float, float)
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
     */
    @Override
    public final void onLongPress(MotionEvent e) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent,
     * float, float)
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
     */
    @Override
    public final void onShowPress(MotionEvent e) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // The short delay lets a link span's click set suppressClick before the note detail opens.
        adapter.handler.postDelayed(new TimelineTapRunnable(this), 50);
        // Returning false leaves the up event to other handlers such as link clicks.
        return false;
    }
}
