package com.welsalio.task;

import android.content.DialogInterface;

/**
 * Cancels the task's progress dialog when that dialog is dismissed.
 */
final class ProgressDismissListener implements DialogInterface.OnDismissListener {
	
	final TopicListTask task;
	
	ProgressDismissListener(TopicListTask task) {
		this.task = task;
	}
	
	public final void onDismiss(DialogInterface dialog) {
		if (task.progressDialog != null) {
			task.progressDialog.cancel();
		}
		return;
	}
}
