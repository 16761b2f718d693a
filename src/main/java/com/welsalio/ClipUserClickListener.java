/*
 * Opens OthersHomeActivity for the user of the tapped row. The author id and name are passed as
 * extras, and the start goes through the activity that the adapter holds.
 */
package com.welsalio;

import android.content.Intent;
import android.view.View;

import com.welsalio.data.ContentLink;

/**
 * アイコンアップ・リスナです。
 */
final class ClipUserClickListener implements View.OnClickListener {

	final ClipUserAdapter adapter;
	
	private final ContentLink user;

	/**
	 * コンストラクタ
	 */
	ClipUserClickListener(ClipUserAdapter adapter, ContentLink user) {
		this.adapter = adapter;
		this.user = user;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.activity, OthersHomeActivity.class);

		// The receiving screen reads these two keys to know whose home to show.
		intent.putExtra("note_author_id", user.authorId);
		intent.putExtra("note_author_name", user.userName);

		adapter.activity.startActivity(intent);
	}
}
