package com.welsalio.gcm;

import android.content.Context;

/**
 * <p>Title: GCMBroadcastReceiver</p>
 * GCMブロードキャストレシーバ。
 */
public class GCMBroadcastReceiver extends com.google.a.a.b {

	/** (非 Javadoc)
	 * @see com.google.a.a.b#a(android.content.Context)
	 */
	@Override
    protected final String a(Context context) {
        // Supplies GCMIntentService's fully qualified name from the class itself, so renaming it
        // keeps this string in step.
        return GCMIntentService.class.getName();
    }

}
