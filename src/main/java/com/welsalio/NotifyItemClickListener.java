/*
 * Opens a notification's note: a tap starts NoteDetailActivity with the item's topicId as
 * note_topic_id, then records the item through AppPreferences.addNotification and enables
 * notifications on the data holder.
 */
package com.welsalio;

import android.content.Intent;
import android.view.View;

import com.welsalio.data.Notification;
import com.welsalio.util.AppPreferences;

final class NotifyItemClickListener implements View.OnClickListener {
	private final Notification item;
	final NotifyActivity activity;
	NotifyItemClickListener(NotifyActivity activity, Notification item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		final Intent intent = new Intent(activity, NoteDetailActivity.class);
		intent.putExtra("note_topic_id", this.item.topicId);
		activity.startActivity(intent);
		AppPreferences.addNotification(activity.getApplicationContext(), this.item);
		activity.getDataHolder().setNotificationsEnabled(true);
	}

}
