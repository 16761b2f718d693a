/*
 * On click, puts the date text saved in the activity back into its date view, then empties the
 * drum area container.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;

/**
 * 保存済みの日付テキストを表示するリスナークラス
 */
final class NoteAddApplyTextListener implements View.OnClickListener {
	/** 親クラス */
	final NoteAddActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
	NoteAddApplyTextListener(NoteAddActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * クリックイベントをフックする
	 * 
	 * @param v クリックしたビューのインスタンス
	 */
	@Override
	public final void onClick(View v) {
		// The value of savedDateText at click time replaces whatever date the view shows now.
		this.activity.dateView.setText(this.activity.savedDateText);
    	final ViewGroup parent = (ViewGroup)this.activity.findViewById(R.id.drum_area);
    	parent.removeAllViews();
	}
}
