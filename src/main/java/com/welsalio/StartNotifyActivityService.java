/*
 * When started, opens the right screen for a notification and then stops itself. With no stored
 * e-mail and password it opens LoginActivity. When the application reports a login it opens
 * NotifyActivity, and otherwise HomeActivity with a show_notification extra and
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.welsalio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.util.AppPreferences;

public class StartNotifyActivityService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Intent startIntent = null;
        // LoginActivity is chosen only when both stored values are empty.
        if (AppPreferences.getUserEmail(this).equals("") &&
        		AppPreferences.getUserPassword(this).equals("")) {
        	startIntent = new Intent(this, LoginActivity.class);
        } else {
        	if (((ApplicationDataHolder) getApplication()).isLoggedIn()) {
        		startIntent = new Intent(this, NotifyActivity.class);
        	} else {
        		startIntent = new Intent(this, HomeActivity.class);
        		startIntent.putExtra("show_notification", "show_notification_on");
        		startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	}
        }
        startIntent.putExtra("from_screen", "screen_notification");
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startIntent);
        stopSelf();
    }
}
