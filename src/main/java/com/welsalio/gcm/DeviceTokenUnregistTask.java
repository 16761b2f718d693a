package com.welsalio.gcm;

import android.content.Context;
import android.util.Log;

import com.welsalio.task.UnregisterDeviceTask;

/**
 * <p>Title: DeviceTokenUnregistTask</p>
 * プッシュ通知配信用のデバイストークンを、サーバ側で登録削除する非同期処理クラス。
 */
final class DeviceTokenUnregistTask extends UnregisterDeviceTask {

	/** 送信者のユーザID。 */
	private final String userId;

	/** Google提供のプッシュ通知用サーバに登録する為のデバイストークン。 */
	private final String registrationId;

	/** サービス。 */
	final GCMIntentService service;

	/**
	 * コンストラクタ。
	 * @param service サービス。
	 * @param context コンテキスト。
	 * @param registrationId Google提供のプッシュ通知用サーバに登録する為のデバイストークン。
	 * @param userId 送信者のユーザID。
	 */
	DeviceTokenUnregistTask(GCMIntentService service, Context context,
			String registrationId, String userId) {
		super(context);
		this.service = service;
		this.registrationId = registrationId;
		this.userId = userId;
	}

    /**
     * 実処理後の処理。
     * @param ret 戻り値。
     */
	@Override
    protected final void onPostExecute(Object ret) {
		// Failure is read through isFailed() here, not a failed field; only failures are logged,
		// and nothing is retried.
		if (isFailed() || serverError) {
			Log.e("WelsaLio", "DeviceTokenUnregistTask is failure. registrationId:" + this.registrationId
					+ " userId:" + this.userId);
		}
    }
}
