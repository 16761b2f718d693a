/*
 * Finishes a note delete started from the confirmation dialog. After the pause, an error shows the
 * task's message. Success cancels the notification with the topic's id, updates the stored
 * location, confirms, re-enables notifications and closes the detail screen.
 */
package com.welsalio;

import android.app.NotificationManager;
import android.content.Context;

import com.welsalio.task.TopicDeleteTask;
import com.welsalio.util.LocationStore;

/**
 * 削除処理用タスク
 */
final class NoteDeleteTask extends TopicDeleteTask {

    final DeleteConfirmListener parent;

    // コンストラクタ
    NoteDeleteTask(DeleteConfirmListener pl, Context context) {
        super(context);
        parent = pl;
    }

    // onPostExecute()
    @Override
    protected final void onPostExecute(Object o) {
        parent.activity.pauseBriefly();
        if (this.httpError == 1 || this.resultError) {
            parent.activity.showToast(this.message);
        } else {
            NotificationManager mgr =
                    (NotificationManager)parent.activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // The topic id is used as the notification id, so only a notification posted under
            // that same id is removed.
            mgr.cancel(parent.activity.note.topicId);
            LocationStore domainStore = new LocationStore();
            domainStore.updateLocation(parent.activity, parent.activity.note);
            // 削除完了
            parent.activity.showToast(
                    parent.activity.getString(R.string.note_delete_complete));
            parent.activity.getDataHolder().setNotificationsEnabled(true);
            // finish comes last, after every use of the activity's note and data holder.
            parent.activity.finish();
        }
    }
}
