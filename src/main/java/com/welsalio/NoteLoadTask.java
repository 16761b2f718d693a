/*
 * Handles the result of loading the note shown on the detail screen. An error, or a topic with no
 * title, hides the clip and menu buttons and shows a message. A valid topic becomes the activity's
 * note and is drawn along with the action menu, and finishNoteLoad runs on every outcome.
 */
package com.welsalio;

import android.content.Context;
import android.view.View;

import com.welsalio.data.Topic;
import com.welsalio.task.RelationTopicTask;
import com.welsalio.util.AppUtils;

/**
 * ノート表示処理用タスク
 */
final class NoteLoadTask extends RelationTopicTask {

    final NoteDetailActivity activity;

    private final boolean showProgress;

    // コンストラクタ
    NoteLoadTask(NoteDetailActivity a, Context context) {
        super(context);
        activity = a;
        // Always true from this constructor, so the pause in onPostExecute always runs.
        showProgress = true;
    }

    // onPostExecute()
    @Override
    protected final void onPostExecute(Object o) {
        Topic topic = (Topic) o;
        if (showProgress) {
            activity.pauseBriefly();
        }
        // 通信エラーチェック
        if (this.errorCode == 1 || this.failed) {
            activity.showToast(this.message);
            activity.clipButton.setVisibility(View.INVISIBLE);
            activity.menuButton.setVisibility(View.INVISIBLE);
        } else {
            // A null topic or a null or empty title counts as a failed load, even without a
            // communication error.
            if (topic != null && !AppUtils.isNullOrEmpty(topic.title)) {
                activity.note = topic;
                activity.setViewValues(activity.note);
                // アクションバーメニュー設定
                activity.showActionMenu();
            } else {
                activity.showToast(activity.getString(R.string.note_detail_get_error));
                activity.clipButton.setVisibility(View.INVISIBLE);
                activity.menuButton.setVisibility(View.INVISIBLE);
            }
        }
        activity.finishNoteLoad();
    }
}
