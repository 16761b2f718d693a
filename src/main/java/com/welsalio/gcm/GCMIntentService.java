/*
 * Receives GCM callbacks and turns them into work. Registration and unregistration each start a
 * DeviceTokenRegistTask or DeviceTokenUnregistTask carrying the stored user id and the token, and
 * those tasks log only when the server call fails. Each delivered message sets the shared
 * notifications flag on the application object. It then posts a status bar notification whose id
 * is chosen by matching the body text.
 */
package com.welsalio.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welsalio.R;
import com.welsalio.StartNotifyActivityService;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;

/**
 * <p>Title: GCMIntentService</p>
 * プッシュ通知サービス。
 */
public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService {

	/**
	 * コンストラクタ。<br>
	 */
	public GCMIntentService() {
        // The no-argument constructor passes a fixed sender id string to the base class.
        super("YOUR_GCM_SENDER_ID");
    }

	/**
	 * コンストラクタ。
	 * @param senderId 送信者ID。
	 */
	protected GCMIntentService(String senderId) {
		super(senderId);
	}

	/**
	 * 端末デバイスがプッシュサーバーに接続されたら、呼び出されるメソッド。
	 * @param context コンテキスト。
	 * @param registrationId ここで渡るregistrationIdをアプリケーションサーバーに登録します。
	 */
	@Override
    protected final void onRegistered(Context context, String registrationId) {
		AppLogger.logMessage("GCMIntentService.onRegistered registrationId:" + registrationId);
		String userId = AppPreferences.getFtureUserId(context);
		// The token and user id go to the task twice: through the constructor, for the failure log
		// in onPostExecute, and as execute arguments, user id first.
		new DeviceTokenRegistTask(this, context, registrationId, userId).execute(new String[] {userId, registrationId});
    }

	/**
	 * 端末デバイスがプッシュサーバーに登録削除されたら、呼び出されるメソッド。
	 * @param context コンテキスト。
	 * @param registrationId サーバー登録削除する際、このregistrationIdを利用します。
	 */
	@Override
    protected final void onUnregistered(Context context, String registrationId) {
		AppLogger.logMessage("GCMIntentService.onUnregistered registrationId:" + registrationId);
		String userId = AppPreferences.getFtureUserId(context);
        // Same two-path hand-off as onRegistered, but to the unregistration task.
        new DeviceTokenUnregistTask(this, context, registrationId, userId).execute(new String[] {userId, registrationId});
    }

	/**
	 * プッシュメッセージが配信された場合に、呼び出されるメソッド。
	 * @param intent インテント。<br>
	 * キーbody : 通知内容。
	 */
	@Override
    protected final void onMessage(Intent intent) {
		Bundle extras = intent.getExtras();
		for (String key: extras.keySet()) {
		    AppLogger.logMessage("GCMIntentService.onMessage key:" + extras.getString(key));
		}
		// 他の画面でも通知有無状態を利用する為、アプリケーション共通データに通知状態を保持する。
		ApplicationDataHolder dataHolder = (ApplicationDataHolder) getApplication();
		// Set on every message, whatever the body says.
		dataHolder.setNotificationsEnabled(true);
		// 以下通知情報を処理する。
		String message = extras.getString("body");
		// Falls back to 0 when the body matches neither string; notify replaces a posted
		// notification with the same id, so two timeline pushes in a row leave one notification,
		// not two.
		int notificationId = 0;
		if (getString(R.string.message_gcm_notification_note_action).equals(message)) {
			// ノートアクションの通知。
			notificationId = getResources().getInteger(R.integer.gcm_note_action_notification_id);
		} else if (getString(R.string.message_gcm_notification_timeline).equals(message)) {
			// タイムラインの通知。
			notificationId = getResources().getInteger(R.integer.gcm_timeline_notification_id);
		}
		Intent startIntent = new Intent(this, StartNotifyActivityService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		// PendingIntent that starts StartNotifyActivityService.
		PendingIntent contentIntent = PendingIntent.getService(getBaseContext(), 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(
				R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
		notification = Notification.Builder.recoverBuilder(getApplicationContext(), notification)
				.setContentTitle(getString(R.string.app_name)).setContentText(message).setContentIntent(contentIntent).build();
		// Assignment, not OR, so auto-cancel is the only flag set; tapping the notification
		// removes it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.notify(notificationId, notification);
    }

	/**
	 * プッシュ通知で失敗した場合に、呼び出されるメソッド。
	 * @param errorId エラーID。
	 */
	@Override
	protected final void onError(String errorId) {
		AppLogger.logMessage("GCMIntentService.onError errorId:" + errorId);
	}

}
