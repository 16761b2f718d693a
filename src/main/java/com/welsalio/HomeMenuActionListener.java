/*
 * Handles the home menu by item id: 1 to 3 open the QR, about and settings screens, and 4 starts a
 * LogoutTask whose parent is this listener. Any other id is ignored.
 */
package com.welsalio;

import android.content.Intent;

import com.welsalio.custom.popup.ActionMenuListener;
import com.welsalio.util.AppPreferences;

final class HomeMenuActionListener implements ActionMenuListener {

    // 화면 참조
    final HomeActivity activity;


    /**
     * 생성자
     */
    HomeMenuActionListener(final HomeActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onItemSelected(final int itemId) {

        switch (itemId) {

        // QR 코드 리딩 화면 띄우기
            case 1:
                Intent qrIntent = new Intent(this.activity, QrActivity.class);
                // Started for a result with request code 99, so the activity's result handling
                // must check for that code.
                this.activity.startActivityForResult(qrIntent, 99);
                break;

        // 정보 화면 띄우기
            case 2:
                Intent aboutIntent = new Intent(this.activity, AboutActivity.class);
                this.activity.startActivity(aboutIntent);
                break;

        // 설정 화면 띄우기
            case 3:
                Intent settingsIntent = new Intent(this.activity, SettingsActivity.class);
                this.activity.startActivity(settingsIntent);
                break;

        // 로그아웃 요청 (이메일, 패스워드 정보 전달)
            case 4:
                // The task gets this listener so that LogoutTask and LogoutCleanupTask can reach
                // the activity through parent.activity. It receives the stored email and password
                // in that order.
                LogoutTask task = new LogoutTask(this, this.activity);
                task.execute(new String[] {
                        AppPreferences.getUserEmail(this.activity),
                        AppPreferences.getUserPassword(this.activity)
                });
                this.activity.showProgressDialog(this.activity.getString(R.string.process_logoff), false);
                break;

            default:
                break;
        }
    }
}
