package com.welsalio;

/**
 * The Class TimelineTapRunnable.
 * 
 */
final class TimelineTapRunnable implements Runnable {

    /** The gesture listener. */
    final TimelineGestureListener gestureListener;

    /**
     * Instantiates a new timeline tap runnable.
     * 
     * @param timelineGestureListener the timeline gesture listener
     */
    TimelineTapRunnable(TimelineGestureListener timelineGestureListener) {
        this.gestureListener = timelineGestureListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Reads selectedItem when it runs, so a touch on another row within the delay changes the
        // target.
        if (!gestureListener.adapter.suppressClick) {
            gestureListener.adapter.showNoteDetails(gestureListener.adapter.selectedItem);
        }
    }

}
