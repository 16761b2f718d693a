package com.welsalio.gcm;

import android.content.Context;
import android.util.Log;

import com.welsalio.task.RegisterDeviceTask;

/**
 * <p>Title: DeviceTokenRegistTask</p>
 * プッシュ通知配信用のデバイストークンを、サーバ側に登録する非同期処理クラス。
 */
final class DeviceTokenRegistTask extends RegisterDeviceTask {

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
	DeviceTokenRegistTask(GCMIntentService service, Context context,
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
		// Only failures are logged; success does nothing more here. failed and serverError are
		// inherited from RegisterDeviceTask.
		if (failed == 1 || serverError) {
			Log.e("WelsaLio", "DeviceTokenRegistTask is failure. registrationId:" + this.registrationId
					+ " userId:" + this.userId);
		}
    }
}
