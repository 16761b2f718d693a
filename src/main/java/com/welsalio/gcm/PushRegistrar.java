/*
 * Starts push registration through the GCM registrar with a fixed sender id.
 */
package com.welsalio.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * ログイン後にプッシュ通知の端末登録を行います。
 */
public final class PushRegistrar {
	private PushRegistrar() {
	}

	/**
	 * ログインのたびに登録し、GCMIntentServiceがこのユーザーのデバイストークンをサーバーへ送ります。
	 */
	public static void register(Context context) {
		GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
	}
}
