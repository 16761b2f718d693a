/*
 * Finishes a comment delete on the note detail screen. A failed request or server error pauses the
 * progress and shows the task's message, while success shows a confirmation and then calls
 * setNoteInfo.
 */
package com.welsalio;

import android.content.Context;

import com.welsalio.task.DeleteTopicTask;

/**
 * コメント削除処理用タスク
 */
final class CommentDeleteTask extends DeleteTopicTask {

    final NoteDetailActivity activity;

    // コンストラクタ
    CommentDeleteTask(NoteDetailActivity a, Context context) {
        super(context);
        activity = a;
    }

    // onPostExecute()
    @Override
    protected final void onPostExecute(Object o) {

        if (this.failed == 1 || this.serverError) {
            activity.pauseBriefly();
            activity.showToast(this.errorMessage);
        } else {
            activity.showToast(activity.getString(R.string.comment_delete_complete));

            activity.setNoteInfo();
        }
    }
}
