package com.welsalio;

import android.view.View;

/**
 * Click listener that does nothing.
 */
final class NoOpClickListener implements View.OnClickListener {

    /** The adapter. */
    final TimelineAdapter adapter;

    /**
     * Instantiates a new no op click listener.
     * 
     * @param timelineAdapter the timeline adapter
     */
    NoOpClickListener(TimelineAdapter timelineAdapter) {
        this.adapter = timelineAdapter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {

    }

}
