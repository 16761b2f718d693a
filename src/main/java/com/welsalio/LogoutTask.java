package com.welsalio;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.welsalio.task.RegisterTask;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

/**
 * Logout request whose result starts device unregistration, which then clears local user data.
 */
final class LogoutTask extends RegisterTask {

    // 상위 메뉴 리스너 참조
    final HomeMenuActionListener parent;


    /**
     * 생성자
     */
    LogoutTask(final HomeMenuActionListener parent, final Context context) {

        super(context);

        this.parent = parent;
    }


    /**
     * 로그아웃 실행 태스크 결과 처리
     */
    @Override
    protected final void onPostExecute(final Object result) {

        // Runs before either branch, so the progress shown at logout start is handled on success
        // and failure alike.
        this.parent.activity.pauseBriefly();

        // Result code 1 or a transport error counts as failure; the user stays logged in and sees
        // the message.
        if (this.httpError == 1 || this.resultError) {
            this.parent.activity.showToast(this.message);
        } else {

        // 등록 해제 태스크 실행
            LogoutCleanupTask task = new LogoutCleanupTask(this, this.parent.activity.getApplicationContext());
            // Passes the stored user id together with the device registration id to the unregister
            // request.
            String userId = AppPreferences.getFtureUserId(parent.activity.getApplicationContext());
            String registrationId = GCMRegistrar.getRegistrationId(parent.activity.getApplicationContext());
            // With no registration id there is no device to unregister, so the cleanup runs at once.
            if (!AppUtils.isNullOrEmpty(registrationId)) {
                task.execute(new String[] {
                        userId,
                        registrationId
                });
            } else {
                task.onPostExecute(null);
            }
        }
    }
}
