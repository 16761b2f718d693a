package com.welsalio;

import android.view.MotionEvent;
import android.view.View;

import com.welsalio.data.Topic;

/**
 * Touch listener for a timeline row that remembers the touched item and passes the event to the gesture detector.
 */
final class TimelineTouchListener implements View.OnTouchListener {

    /** The position. */
    private final int position;

    /** The adapter. */
    final TimelineAdapter adapter;

    /** The item. */
    private final Topic item;

    /**
     * Instantiates a new timeline touch listener.
     * 
     * @param timelineAdapter the timeline adapter
     * @param item the item
     * @param position the position
     */
    TimelineTouchListener(TimelineAdapter timelineAdapter, Topic item, int position) {
        this.adapter = timelineAdapter;
        this.item = item;
        this.position = position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Stored before the gesture detector runs, because the tap callback reads these fields
        // later.
        adapter.selectedItem = item;
        adapter.position = position;
        return adapter.gestureDetector.onTouchEvent(event);
    }
}
