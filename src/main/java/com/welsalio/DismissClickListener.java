/*
 * Dialog dismiss-button handler whose click does nothing beyond the dialog's own handling; the
 * activity it holds is never read.
 */
package com.welsalio;

import android.content.DialogInterface;

/**
 * ダイアログ-dismissボタンクリック
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    final NoteDetailActivity activity;

    // コンストラクタ
    DismissClickListener(NoteDetailActivity a) {
        activity = a;
    }

    // onClick()
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
