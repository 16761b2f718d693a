/*
 * Dialog cancel-button handler whose click does nothing beyond the dialog's own handling; the
 * activity it holds is never read.
 */
package com.welsalio;

import android.content.DialogInterface;

/**
 * ダイアログ-Cancelボタンクリック（処理なし）
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    final NoteDetailActivity activity;

    // コンストラクタ
    CancelClickListener(NoteDetailActivity a) {
        activity = a;
    }

    // onClick()
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
