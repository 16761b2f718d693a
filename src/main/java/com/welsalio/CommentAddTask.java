/*
 * Finishes a comment post on the note detail screen. On failure it pauses the progress and shows
 * the task's error message. On success it confirms with a toast, clears the input box and calls
 * setNoteInfo.
 */
package com.welsalio;

import android.content.Context;

import com.welsalio.task.PostCommentTask;

/**
 * コメント登録処理用タスク
 */
final class CommentAddTask extends PostCommentTask {

    final NoteDetailActivity activity;

    // コンストラクタ
    CommentAddTask(NoteDetailActivity a, Context context) {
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
            activity.showToast(activity.getString(R.string.comment_add_complete));
            // 登録したコメントを入力エリアから消去
            activity.postCommentText.setText("");

            activity.setNoteInfo();
        }
    }
}
