/*
 * Delivers a notification list to NotifyActivity: an error code or failure shows the task's
 * message as a toast, otherwise the result, cast to List, is passed to showNotifications.
 */
package com.welsalio;

import android.content.Context;
import android.widget.Toast;

import com.welsalio.task.ActionListTask;

import java.util.List;

final class NotifyLoadTask extends ActionListTask {
	final NotifyActivity activity;
	NotifyLoadTask(NotifyActivity activity, Context contex) {
		super(contex);
		this.activity = activity;
	}

	@Override
	protected final void onPostExecute(Object result) {
		final List notificationList = (List) result;
		activity.pauseBriefly();
		if(this.isErrorCode()||this.failed) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		else {
			activity.showNotifications(notificationList);
		}
	}

}
