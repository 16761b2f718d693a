/*
 * Click handler that asks the activity to confirm deleting the comment named by the tag string it
 * was built with.
 */
package com.welsalio;

import android.view.View;

/**
 * クリック時にコメント削除確認を表示
 */
final class TagClickListener implements View.OnClickListener {

    final NoteDetailActivity activity;

    private final String tag;

    // コンストラクタ
    TagClickListener(NoteDetailActivity a, String t) {
        activity = a;
        tag = t;
    }

    // onClick()
    @Override
    public final void onClick(View v) {
        activity.confirmDeleteComment(tag);
    }
}
