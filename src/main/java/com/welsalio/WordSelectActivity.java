/*
 * Shows the word entry screen and keeps the verb passed in note_category_verb. The OK button is
 * handled by OkClickListener with this activity.
 */
package com.welsalio;

import android.os.Bundle;

/**
 * カテゴリの名詞を新規入力する画面です。呼び出し元から渡された動詞と入力した名詞を返します。
 */
public class WordSelectActivity extends BaseActivity {
	/** 呼び出し元で選択された動詞 */
	String category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_select);
		category = getIntent().getStringExtra("note_category_verb");
		findViewById(R.id.okBtn).setOnClickListener(new OkClickListener(this));
	}
}
