/*
 * Completes a scheduled-date change, with the progress pause happening first on both outcomes. An
 * error shows the task's message. Success copies targetDate into the note, redraws the screen and
 * menu, re-enables notifications and saves the location.
 */
package com.welsalio;

import android.content.Context;

import com.welsalio.task.TopicLoader;
import com.welsalio.util.LocationStore;

/**
 * 日付編集-同期処理用タスク
 */
final class DateEditTask extends TopicLoader {

    final NoteDetailActivity activity;

    // コンストラクタ
    DateEditTask(NoteDetailActivity a, Context context) {
        super(context);
        activity = a;
    }

    // onPostExecute()
    @Override
    protected final void onPostExecute(Object o) {
        activity.pauseBriefly();
        // 通信エラーチェック
        if (this.isHttpError() || this.serverError) {
            activity.showToast(this.errorMessage);
        } else {
            // 日付更新結果完了
            activity.showToast(activity.getString(R.string.date_edit_complete));

            // 自画面更新
            activity.note.scheduledDate = activity.targetDate;

            activity.setViewValues(activity.note);
            activity.setNoteInfo();
            activity.showActionMenu();
            activity.getDataHolder().setNotificationsEnabled(true);

            // saveLocation runs only for notes that carry a location; a note without one skips it.
            if (activity.note.location != null) {
                LocationStore domainStore = new LocationStore();
                domainStore.saveLocation(activity, activity.note);
            }
        }
    }
}
