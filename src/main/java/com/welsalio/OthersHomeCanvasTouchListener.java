package com.welsalio;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.welsalio.data.CategorizedTopic;

/**
 * Touch listener for canvas items that forwards touches to the activity and opens the note detail on release.
 */
public final class OthersHomeCanvasTouchListener implements View.OnTouchListener {

    /** The activity. */
    final OthersHomeActivity activity;

    /** The state. */
    private int state;

    /**
     * Instantiates a new others home canvas touch listener.
     * 
     * @param hHomeActivity the home activity
     */
    public OthersHomeCanvasTouchListener(OthersHomeActivity hHomeActivity) {
        this.activity = hHomeActivity;
        // state starts at 1 and nothing here changes it, so the release branch depends only on
        // canvasState.
        state = 1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // An untagged view leaves counter at whatever the last tagged touch set, so the release
        // below opens that earlier item.
        if (v.getTag() != null) {
            // The view tag holds the index of the canvas item in activity.topics.
            activity.counter = Integer.parseInt(v.getTag().toString());
        }
        // Rewrites the event to screen coordinates so the shared listener sees positions
        // independent of the touched child.
        event.setLocation((int) event.getRawX(), (int) event.getRawY());
        // Touches are forwarded only while canvasState is 1. In any other state the touch is
        // consumed and has no effect.
        if (activity.canvasState == 1) {
            activity.touchListener.onTouch(v, event);
        }
        // Every ACTION_UP in canvas state 1 opens the detail, including the end of a drag that was
        // forwarded above.
        if (event.getAction() == MotionEvent.ACTION_UP && activity.canvasState == 1
                && state == 1) {
            Intent intent = new Intent(activity, NoteDetailActivity.class);
            // counter comes from the tag set above; a stale or out-of-range value makes this
            // lookup throw.
            intent.putExtra("note_topic_id", ((CategorizedTopic) activity.topics.get(activity.counter)).topicId);
            intent.putExtra("note_type", "note_type_canvas");
            activity.startActivity(intent);
        }
        // Always consumes the touch, so parent views never receive it.
        return true;
    }
}
