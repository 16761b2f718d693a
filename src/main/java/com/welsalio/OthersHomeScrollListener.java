package com.welsalio;

import android.widget.AbsListView;

/**
 * Scroll listener that loads more of the timeline once the last item becomes visible.
 */
final class OthersHomeScrollListener implements AbsListView.OnScrollListener {

    /** The activity. */
    final OthersHomeActivity activity;

    /**
     * Instantiates a new others home scroll listener.
     * 
     * @param hHomeActivity the home activity
     */
    OthersHomeScrollListener(OthersHomeActivity hHomeActivity) {
        this.activity = hHomeActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires on every scroll callback while the last row is visible, so loadMoreNotes can be
        // called many times unless timelineLoaded is cleared.
        if (activity.timelineLoaded && totalItemCount == firstVisibleItem + visibleItemCount) {
            OthersHomeActivity.loadMoreNotes(activity);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
