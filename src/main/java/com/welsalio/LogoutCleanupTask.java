/*
 * Finishes logout once the device is unregistered. On failure it shows the error. Otherwise it
 * clears the stored user id, email and password, marks the user as a beginner again, cancels every
 * notification, deletes the app file named object.file, and replaces the home screen with the
 * login screen. It reaches the home activity through LogoutTask and that task's
 * HomeMenuActionListener parent.
 */
package com.welsalio;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welsalio.task.UnregisterDeviceTask;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.LocationStore;

final class LogoutCleanupTask extends UnregisterDeviceTask {

    // 상위 LogoutTask 참조
    final LogoutTask parent;


    /**
     * 생성자
     */
    LogoutCleanupTask(final LogoutTask parent, final Context context) {

        super(context);

        this.parent = parent;
    }


    /**
     * 등록 해제 태스크 결과 처리
     */
    @Override
    protected final void onPostExecute(final Object result) {

        // LogoutTask also calls this directly with null when there is no registration id; the
        // result argument is not read here.
        if (this.isFailed() || this.serverError) {
            this.parent.parent.activity.showToast(this.errorMessage);
        } else {

            // 설정 정보 삭제
            AppPreferences.setFtureUserId(parent.parent.activity, "");
            AppPreferences.setUserEmail(parent.parent.activity, "");
            AppPreferences.setUserPassword(parent.parent.activity, "");
            AppPreferences.setBeginner(parent.parent.activity, true);

            NotificationManager nm = (NotificationManager) parent.parent.activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();

            new LocationStore();

            Context con = parent.parent.activity.getApplicationContext();
            con.deleteFile("object.file");

            // 로그인 화면 열기
            Intent loginIntent = new Intent(this.parent.parent.activity, LoginActivity.class);
            parent.parent.activity.startActivity(loginIntent);
            // Finishing the home activity keeps it off the back stack behind the login screen.
            parent.parent.activity.finish();
        }
    }
}
