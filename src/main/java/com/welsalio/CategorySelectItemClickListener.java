/*
 * Handles taps in the category list as a two-step choice. The first tap stores the tapped verb on
 * the activity, shows it, and refilters the list to the noun candidates that RegionRegistry
 * returns for that verb. The second tap hides the keyboard, puts the verb and the tapped noun into
 * the activity's intent as its result, and finishes the activity. Whether activity.selectedWord is
 * null decides which step a tap runs, so the two steps always happen in that order.
 */
package com.welsalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welsalio.data.RegionRegistry;

import java.util.List;

/**
 * カテゴリ選択イベントリスナです。
 */
final class CategorySelectItemClickListener implements AdapterView.OnItemClickListener {

	final CategorySelectActivity activity;

	/**
	 * コンストラクタ
	 */
	CategorySelectItemClickListener(CategorySelectActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		EditText keywordView = (EditText) activity.findViewById(R.id.keyword);

		// A null selectedWord means no verb has been chosen yet, so this tap picks the verb; any
		// later tap picks the noun.
		if (activity.selectedWord == null) {
			// The verb is read before the typed text is cleared, since clearing refilters the list.
			activity.selectedWord = (String) parent.getItemAtPosition(pos);
			keywordView.setText("");
			TextView selectedWordView = (TextView) activity.findViewById(R.id.selectedWord);
			selectedWordView.setText("動詞:" + activity.selectedWord);

			// 動詞に対応する名詞候補を取得
			RegionRegistry registry = RegionRegistry.getInstance();
			// The noun candidates depend only on the chosen verb, and the list is then refiltered
			// with an empty keyword so that every candidate shows.
			List<String> regions = registry.findSecondaryNames(activity.selectedWord);

			// 名詞候補を表示
			activity.filterWords("", regions);
		} else {
			// IMEの入力を終了する
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

			// At this point the list holds noun candidates, so the tapped item is the noun that
			// goes with selectedWord.
			String value = (String) parent.getItemAtPosition(pos);
			keywordView.setText(value);
			Intent intent = activity.getIntent();
			// The caller reads the verb and the noun back under these two extra keys.
			intent.putExtra("note_category_verb",	activity.selectedWord);
			intent.putExtra("note_category_noun",	value);
			// 結果をセット
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
