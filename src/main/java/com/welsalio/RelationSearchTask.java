/*
 * Completes a topic list fetch for the relation canvas. On failure it shows the error message. On
 * success it stores the list on the activity and in the data holder, then re-applies the keyword
 * the task was created with.
 */
package com.welsalio;

import android.content.Context;

import com.welsalio.task.FetchTopicListTask;

import java.util.List;

final class RelationSearchTask extends FetchTopicListTask {
    final RelationCanvasActivity activity;
    private final String keyword;
    private final int page;

    RelationSearchTask(RelationCanvasActivity activity, Context context, String keyword) {
        super(context);
        this.activity = activity;
        this.keyword = keyword;
        // The page is always 0, the same value CanvasSearchWatcher passes on each edit.
        this.page = 0;
    }

    protected final void onPostExecute(Object result) {
        List topicList = (List) result;
        if (isFailed() || serverError) {
            activity.showToast(errorMessage);
        } else {
            // The list is stored in both places before filtering, so showFilteredList works on the
            // fresh results.
            activity.noteList = topicList;
            activity.getDataHolder().setTopicList(activity.noteList);
            activity.showFilteredList(keyword, page);
        }
    }
}
