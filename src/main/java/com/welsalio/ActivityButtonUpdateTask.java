/*
 * Handles the result of an ActionListTask for the home screen: on failure it shows the task's
 * message, and on success it sets the activity button's background to the "new" selector when
 * HomeActivity.countUnreadActivities finds unread entries in the returned list.
 */
package com.welsalio;

import android.content.Context;
import android.widget.Button;

import com.welsalio.task.ActionListTask;

import java.util.List;

final class ActivityButtonUpdateTask extends ActionListTask {

    // 화면 참조
    final HomeActivity activity;


    /**
     * 생성자
     */
    ActivityButtonUpdateTask(final HomeActivity activity, final Context context) {

        super(context);

        this.activity = activity;
    }


    /**
     * 액션 목록 조회 결과 처리
     */
    @Override
    protected final void onPostExecute(final Object result) {

        List items = (List) result;

        // Called before either branch, so it runs whether the task failed or succeeded.
        this.activity.pauseBriefly();

        if (this.isErrorCode() || this.failed) {
            this.activity.showToast(this.message);
        } else {
            // An empty list leaves the button's current background as it is, so a "new" look set
            // earlier stays.
            if (items.size() > 0) {
                Button activityButton = (Button) this.activity.findViewById(R.id.activity_button);
                int unreadCount = HomeActivity.countUnreadActivities(this.activity, items);

                // 새로운 액션이 있다면 새로운 액션 표시 이미지 반영
                if (unreadCount > 0) {
                    activityButton.setBackgroundDrawable(activity.getResources()
                            .getDrawable(R.drawable.selector_home_activity_button_new));
                } else {
                    activityButton.setBackgroundDrawable(activity.getResources()
                            .getDrawable(R.drawable.selector_home_activity_button));
                }
            }
        }
    }
}
