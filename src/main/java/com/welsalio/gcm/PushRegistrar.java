package com.welsalio.gcm;

import android.content.Context;

import com.google.a.a.c;
import com.welsalio.util.AppUtils;

/**
 * ログイン後にプッシュ通知の端末登録を行います。
 */
public final class PushRegistrar {
	private PushRegistrar() {
	}

	/**
	 * 登録IDがまだ無い場合だけ登録し、GCMIntentServiceがデバイストークンをサーバーへ送ります。
	 */
	public static void register(Context context) {
		if (AppUtils.isNullOrEmpty(c.c(context))) {
			c.a(context, "YOUR_GCM_SENDER_ID");
		}
	}
}
