package com.welsalio;

import android.content.Intent;
import android.view.View;

import com.welsalio.data.ContentLink;

/**
 * アイコンアップ・リスナです。
 */
final class ClipUserClickListener implements View.OnClickListener {

	final ClipUserAdapter adapter;
	
	private final ContentLink note;

	/**
	 * コンストラクタ
	 */
	ClipUserClickListener(ClipUserAdapter adapter, ContentLink note) {
		this.adapter = adapter;
		this.note = note;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// The link's url is passed as the author id and its label as the author name.
		Intent intent = new Intent(adapter.activity, OthersHomeActivity.class);

		intent.putExtra("note_author_id", note.url);
		intent.putExtra("note_author_name", note.label);

		adapter.activity.startActivity(intent);
	}
}
