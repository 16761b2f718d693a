package com.welsalio;

import android.content.Context;

import com.welsalio.task.FetchTopicListTask;

import java.util.List;

/** The Class RecommendCanvasTask. */
final class RecommendCanvasTask extends FetchTopicListTask {

    /** The activity. */
    final RecommendCanvasActivity activity;

    /** The keyword. */
    private final String keyword;

    /** The offset. */
    private final int offset;

    /**
     * Instantiates a new recommend canvas task.
     * 
     * @param recommendCanvasActivity
     *            the recommend canvas activity
     * @param context
     *            the context
     * @param keyword
     *            the keyword
     */
    RecommendCanvasTask(RecommendCanvasActivity recommendCanvasActivity,
            Context context, String keyword) {
        super(context);
        this.activity = recommendCanvasActivity;
        this.keyword = keyword;
        // The offset is always 0, so a result always shows the list from the start.
        this.offset = 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.welsalio.task.FetchTopicListTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {
        List notes = (List) result;
        if (isFailed() || serverError) {
            activity.showToast(errorMessage);
        } else {
            // The same list is stored on the activity and given to the adapter before the keyword
            // filter is applied.
            activity.noteList = notes;
            activity.getDataHolder().setTopicList(activity.noteList);
            activity.showFilteredList(keyword, offset);
        }
    }
}
