/*
 * Completes the expiring-author request for RelationActivity. After a short pause it either shows
 * the task's error message or passes the returned list of related users to
 * RelationActivity.showRelationList.
 */
package com.welsalio;

import android.content.Context;
import android.widget.Toast;

import com.welsalio.task.ExpiringAuthorTask;

import java.util.List;

final class RelationLoadTask extends ExpiringAuthorTask {
    final RelationActivity activity;

    RelationLoadTask(RelationActivity relationActivity, Context context) {
        super(context);
        activity = relationActivity;
    }

    protected final void onPostExecute(Object result) {
        List photoList = (List) result;
        // The pause comes before either outcome, just as in RecommendDownloadTask.
        activity.pauseBriefly();
        // errorCode 1 or failed means failure; the result list is then ignored.
        if (errorCode == 1 || failed) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            RelationActivity.showRelationList(activity, photoList);
        }
    }
}
