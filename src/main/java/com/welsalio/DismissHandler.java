/*
 * Handler that dismisses the activity's progress dialog on any message. ProgressWaitRunnable sends
 * it once loading is marked done.
 */
package com.welsalio;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler
{
	final BaseMapActivity activity;
	DismissHandler(BaseMapActivity context)
	{
		activity = context;
	}

	public final void handleMessage(Message message)
	{
		activity.progressDialog.dismiss();
	}
}
