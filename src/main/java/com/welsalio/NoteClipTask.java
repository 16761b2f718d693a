package com.welsalio;

import android.content.Context;

import com.welsalio.data.Topic;
import com.welsalio.task.TopicFetchTask;
import com.welsalio.task.TopicLoader;

/**
 * クリップ処理用タスク
 */
final class NoteClipTask extends TopicFetchTask {

    /**
     * Owning screen; its clip mode, user id, target date and recommend flag are read when the
     * result arrives.
     */
    final NoteDetailActivity activity;

    // コンストラクタ
    NoteClipTask(NoteDetailActivity a, Context context) {
        super(context);
        activity = a;
    }

    // onPostExecute()
    @Override
    protected final void onPostExecute(Object o) {

        Topic clippedTopic = (Topic)o;
        // ノート同期
        if ((activity.pendingClipMode == 1 ||
                activity.pendingClipMode == 2) && !this.isHttpError() && !this.resultError) {

            // After a clip that succeeded, modes 1 and 2 hand off to a second request, which
            // reports success or failure itself; no toast is shown here.
            TopicLoader ctask = new NoteClipUpdateTask(this, activity);
            ctask.execute(activity.userId, Integer.toString(clippedTopic.topicId),
                    activity.targetDate, null, "1", activity.recommendFlag);

        } else {
            // The plain clip path and a failed clip finish here, so the progress pause happens on
            // this branch alone.
            activity.pauseBriefly();

            // 通信エラーチェック
            if (this.isHttpError() || this.resultError) {
                activity.showToast(this.message);
            } else {
                // クリップ完了
                activity.showToast(activity.getString(R.string.note_clip_complete));

                // Marks shared data as changed so other screens reload it.
                activity.getDataHolder().setNotificationsEnabled(true);

                // 自画面更新
                activity.setViewValues(activity.note);
            }
        }
        // Runs on both branches, before the second request has completed.
        activity.setNoteInfo();
    }
}
