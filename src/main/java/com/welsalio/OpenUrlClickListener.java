/*
 * Dialog OK-button handler that passes its stored url string to the activity's deleteComment when
 * clicked.
 */
package com.welsalio;

import android.content.DialogInterface;

/**
 * ダイアログ-OKボタンクリック時にコメントを削除
 */
final class OpenUrlClickListener implements DialogInterface.OnClickListener {

    final NoteDetailActivity activity;

    private final String url;

    // コンストラクタ
    OpenUrlClickListener(NoteDetailActivity a, String u) {
        activity = a;
        url = u;
    }

    // onClick()
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteComment(url);
    }
}
