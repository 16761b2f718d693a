/*
 * OK handler of the delete confirmation dialog. It shows a processing dialog, then starts the note
 * delete for the current user and topic.
 */
package com.welsalio;

import android.content.DialogInterface;

/**
 * 削除確認ダイアログ-OKボタンクリック
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final NoteDetailActivity activity;

    // コンストラクタ
    DeleteConfirmListener(NoteDetailActivity a) {
        activity = a;
    }

    // onClick()
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showProgressDialog(activity.getString(R.string.processing), false);

        NoteDeleteTask task = new NoteDeleteTask(this, activity);
        // The topic id is sent as a decimal string after userId. The task reaches the activity
        // back through this listener.
        task.execute(activity.userId, Integer.toString(activity.note.topicId));
    }
}
