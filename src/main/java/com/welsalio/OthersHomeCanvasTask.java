/*
 * Shows a canvas of another user's topics once the fetch finishes: on success it hands the list to
 * OthersHomeActivity, filters it by the canvas name given at construction and hides the canvas
 * progress bar, and on failure it shows only a short toast.
 */
package com.welsalio;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welsalio.data.CategorizedTopic;
import com.welsalio.task.FetchTopicListTask;
import com.welsalio.util.AppLogger;

import java.util.List;

/**
 * The Class OthersHomeCanvasTask.
 * 
 */
final class OthersHomeCanvasTask extends FetchTopicListTask {

    /** The activity. */
    final OthersHomeActivity activity;

    /**
     * Name the fetched topics are filtered by in onPostExecute.
     */
    private final String canvasName;

    /**
     * Instantiates a new others home canvas task.
     * 
     * @param hHomeActivity the home activity
     * @param context the context
     * @param canvasName the canvas name
     */
    OthersHomeCanvasTask(OthersHomeActivity hHomeActivity, Context context, String canvasName) {
        super(context);
        this.activity = hHomeActivity;
        this.canvasName = canvasName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welsalio.task.FetchTopicListTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {
        List<CategorizedTopic> topicList = (List<CategorizedTopic>) result;
        AppLogger.logAll("OthersHome", "createCanvas1");
        activity.pauseBriefly();
        // Covers both a failed task and a server-reported error; the activity's topics are left
        // unchanged in either case.
        if (isFailed() || serverError) {
            AppLogger.logAll("OthersHome", "createCanvas2");
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            AppLogger.logAll("OthersHome", "createCanvas3");
            // topics must be assigned before showFilteredNotes, which filters them by canvasName.
            activity.topics = topicList;
            activity.showFilteredNotes(canvasName);
            OthersHomeActivity.markTimelineLoaded(activity);
            // The layout may lack this progress bar, so it is looked up and checked for null
            // before it is hidden.
            if (activity.findViewById(R.id.canvasProgressbar) != null)
                activity.findViewById(R.id.canvasProgressbar).setVisibility(View.GONE);
        }
    }
}
