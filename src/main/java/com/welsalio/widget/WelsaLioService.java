/*
 * Widget service that only logs in onCreate and onStart; onBind returns null, so clients cannot
 * bind to it.
 */
package com.welsalio.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welsalio.util.AppLogger;

/**
 * Widgetのカスタムサービスです。
 */
public class WelsaLioService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		AppLogger.logMessage("onCreate");
	};

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppLogger.logMessage("onStart");
	}
}
