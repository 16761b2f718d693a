/*
 * Ends WordSelectActivity when OK is tapped. A non-blank keyword is returned, with the activity's
 * category as the verb and the keyword as the noun, under RESULT_OK; a blank one gives
 * RESULT_CANCELED.
 */
package com.welsalio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

/**
 * OKクリックを監視するイベントリスナです。
 */
final class OkClickListener implements View.OnClickListener {

	final WordSelectActivity activity;

	/**
	 * コンストラクタ
	 */
	OkClickListener(WordSelectActivity activity) {
		this.activity = activity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		EditText keywordView = (EditText) activity.findViewById(R.id.keyword);
		// Trimming makes input made only of spaces, such as "   ", count as empty and cancel.
		String keyword = keywordView.getText().toString().trim();
		if (!keyword.equals("")) {
			Intent intent = activity.getIntent();
			intent.putExtra("note_category_verb", activity.category);
			intent.putExtra("note_category_noun",	keyword);
			// 結果をセット
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			activity.setResult(Activity.RESULT_CANCELED);
		}
		// The activity finishes in both cases, so a blank keyword simply closes the screen.
		activity.finish();
	}
}
