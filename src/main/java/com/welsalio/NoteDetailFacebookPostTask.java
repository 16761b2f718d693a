/*
 * Handles the result of a Facebook post from the note detail screen, where the result is a message
 * string and null means success.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welsalio.task.FacebookPostTask;

/**
 * フェイスブック投稿処理用タスク
 */
final class NoteDetailFacebookPostTask extends FacebookPostTask {

    final NoteDetailActivity activity;

    // コンストラクタ
    NoteDetailFacebookPostTask(NoteDetailActivity activity, Context context, String message, Bitmap bitmap) {
        super(context, message, bitmap);
        this.activity = activity;
    }

    // onPostExecute()
    @Override
    protected final void onPostExecute(Object o) {
        String result = (String)o;

        activity.pauseBriefly();
        // 投稿結果表示
        if (activity.getString(R.string.facebook_post_failed_oauth).equals(result)) {
            Intent intent = new Intent(activity, FaceBookSettingActivity.class);
            activity.startActivityForResult(intent, NoteDetailActivity.REQ_LOGIN_SHARE);
        } else {
            if (result != null) {
                activity.showToast(result);
            } else {
                activity.showToast(activity.getString(R.string.facebook_complete_post));
            }
        }
    }
}
