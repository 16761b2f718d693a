/*
 * Completes removal of a note's scheduled date. On an HTTP or server error it pauses and shows the
 * error. Otherwise it blanks the note's scheduledDate, redraws the screen, re-enables
 * notifications and updates the stored location with the topic returned by the load.
 */
package com.welsalio;

import android.content.Context;

import com.welsalio.data.Topic;
import com.welsalio.task.TopicLoader;
import com.welsalio.util.LocationStore;

/**
 * 日付削除-同期処理用タスク
 */
final class DateDeleteTask extends TopicLoader {

    final NoteDetailActivity activity;

    // コンストラクタ
    DateDeleteTask(NoteDetailActivity a, Context context) {
        super(context);
        activity = a;
    }

    // onPostExecute()
    @Override
    protected final void onPostExecute(Object o) {

        // The cast happens before the error check, but only the success branch uses the topic.
        Topic topic = (Topic)o;

        // 通信エラーチェック
        if (this.isHttpError() || this.serverError) {
            activity.pauseBriefly();
            activity.showToast(this.errorMessage);
        } else {
            // 日付削除完了
            activity.showToast(activity.getString(R.string.date_delete_complete));

            // 自画面更新
            activity.note.scheduledDate = "";

            activity.setViewValues(activity.note);
            activity.setNoteInfo();
            activity.showActionMenu();
            activity.getDataHolder().setNotificationsEnabled(true);

            LocationStore domainStore = new LocationStore();
            domainStore.updateLocation(activity, topic);
        }
    }
}
