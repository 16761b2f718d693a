/*
 * Submit button handler. validateInput returns an empty string when the input passes, which
 * triggers submitNote; any other string is shown as a toast. The soft keyboard is hidden
 * afterwards on both paths, using the clicked view's window token.
 */
package com.welsalio;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 「投稿する」ボタンクリック
 */
final class SubmitClickListener implements View.OnClickListener {

    final NoteEditActivity activity;

    // コンストラクタ
    SubmitClickListener(NoteEditActivity a) {
        activity = a;
    }

    // onClick()
    @Override
    public final void onClick(View v) {
        // 入力チェック（空文字ならエラーなし）
        String message = NoteEditActivity.validateInput(activity);
        if ("".equals(message)) {
            NoteEditActivity.submitNote(activity);
        } else {
            activity.showToast(message);
        }

        InputMethodManager inputManager =
                (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
