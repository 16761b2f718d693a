/*
 * Receives the binding to the location service and stores the service on HomeActivity by casting
 * the binder to LocationBinder. TimelineLoadTask checks activity.locationService and, once it is
 * set, sends nearby notes to it. A disconnection leaves the stored field unchanged.
 */
package com.welsalio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ロケーション・サービスへのバインドを行うサービス・コネクションです。
 */
final class HomeServiceConnection implements ServiceConnection {

	final HomeActivity activity;

	/**
	 * コンストラクタ
	 */
	HomeServiceConnection(HomeActivity activity) {
		// The activity is what owns the service field that this connection fills in.
		this.activity = activity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public final void onServiceConnected(ComponentName cls, IBinder binder) {
		// サービス接続完了
		activity.locationService = ((LocationBinder) binder).getService();
	}

	/*
	 * (非 Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public final void onServiceDisconnected(ComponentName cls) {
		// サービス切断
	}
}
