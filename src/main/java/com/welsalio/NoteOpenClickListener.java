/*
 * Click handler that opens the note detail screen for the topic id of the note captured at
 * construction.
 */
package com.welsalio;

import android.view.View;

import com.welsalio.data.Topic;

/**
 * ノートクリック時にノート詳細を開く
 */
final class NoteOpenClickListener implements View.OnClickListener {

    final NoteDetailActivity activity;

    private final Topic note;

    // コンストラクタ
    NoteOpenClickListener(NoteDetailActivity a, Topic n) {
        activity = a;
        note = n;
    }

    // onClick()
    @Override
    public final void onClick(View v) {
        NoteDetailActivity.openNoteDetail(activity, note.topicId);
    }
}
