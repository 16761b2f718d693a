/*
 * On click, reads the checkbox it was built with into the activity's recommendFlag and empties the
 * drum area. It then calls applyPickedDate without changing the target date.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * おすすめ日時選択のリスナークラス
 */
final class NoteDetailRecommendCheckListener implements View.OnClickListener {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	/** おすすめのチェックボックス */
	private final CheckBox box;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 * @param box おすすめのチェックボックス
	 */
	NoteDetailRecommendCheckListener(NoteDetailActivity activity, CheckBox box) {
		this.activity = activity;
		this.box = box;
	}
	
	
	/**
	 * クリックイベントをフックする
	 * 
	 * @param v クリックしたビューのインスタンス
	 */
	@Override
	public final void onClick(View v) {
        // Checked becomes "0" and unchecked becomes "1", the same mapping the date shortcut
        // listeners use.
        this.activity.recommendFlag = (this.box.isChecked() == true ? "0" : "1");
    	final ViewGroup parent = (ViewGroup)this.activity.findViewById(R.id.drum_area);
    	parent.removeAllViews();
    	// The target date is left as it is, so the date applied is whatever the activity already
    	// holds.
    	NoteDetailActivity.applyPickedDate(this.activity);
	}
}
