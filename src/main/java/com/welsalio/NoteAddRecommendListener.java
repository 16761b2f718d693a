/*
 * Records the recommend checkbox as a string in the activity and closes the drum area, without
 * setting any date.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * おすすめ日時選択のリスナークラス
 */
final class NoteAddRecommendListener implements View.OnClickListener {
	/** 親クラス */
	final NoteAddActivity activity;
	
	/** ベースのビュー */
	private final View view;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 * @param view ベースのビュー
	 */
	NoteAddRecommendListener(NoteAddActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	
	/**
	 * クリックイベントをフックする
	 * 
	 * @param v クリックしたビューのインスタンス
	 */
	@Override
	public final void onClick(View v) {
        final CheckBox chk = (CheckBox)this.view.findViewById(R.id.recommendCheck);
        // Checked becomes "0" and unchecked becomes "1"; the box is read from the base view given
        // at construction, not from the clicked view.
        this.activity.recommendState = (chk.isChecked() == true ? "0" : "1");
    	final ViewGroup parent = (ViewGroup)this.activity.findViewById(R.id.drum_area);
    	parent.removeAllViews();
	}
}
