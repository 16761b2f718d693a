/*
 * Receiver that reuses the library's GCM broadcast handling but names GCMIntentService as the
 * service it hands incoming intents to, through getGCMIntentServiceClassName.
 */
package com.welsalio.gcm;

import android.content.Context;

/**
 * <p>Title: GCMBroadcastReceiver</p>
 * GCMブロードキャストレシーバ。
 */
public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

	/** (非 Javadoc)
	 * @see com.google.android.gcm.GCMBroadcastReceiver#getGCMIntentServiceClassName(android.content.Context)
	 */
	@Override
    protected final String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }

}
