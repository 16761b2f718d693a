/*
 * Second step of a clip in pending modes 1 and 2, reaching the activity through the parent clip
 * task. It pauses the progress, then either shows the error, or confirms the clip, re-enables
 * notifications and redraws the note.
 */
package com.welsalio;

import android.content.Context;

import com.welsalio.task.TopicLoader;

/**
 * クリップ-同期処理用タスク
 */
final class NoteClipUpdateTask extends TopicLoader {

    final NoteClipTask parent;

    // コンストラクタ
    NoteClipUpdateTask(NoteClipTask pt, Context context) {
        super(context);
        parent = pt;
    }

    // onPostExecute()
    @Override
    protected final void onPostExecute(Object o) {

        parent.activity.pauseBriefly();
        // 通信エラーチェック
        if (this.isHttpError() || this.serverError) {
            parent.activity.showToast(this.errorMessage);
        } else {
            // クリップ完了
            parent.activity.showToast(parent.activity.getString(R.string.note_clip_complete));

            parent.activity.getDataHolder().setNotificationsEnabled(true);

            // 自画面更新
            parent.activity.setViewValues(parent.activity.note);
        }
    }
}
