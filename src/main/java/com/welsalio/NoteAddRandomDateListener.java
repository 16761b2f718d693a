/*
 * Picks a random date from today onward. It records the recommend checkbox state, adds a random
 * number of days to today, shows the result through showDate and empties the drum area.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

/**
 * ランダム日付選択のリスナークラス
 */
final class NoteAddRandomDateListener implements View.OnClickListener {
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
	NoteAddRandomDateListener(NoteAddActivity activity, View view) {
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
		CheckBox chk = (CheckBox)this.view.findViewById(R.id.recommendCheck);
        this.activity.recommendState = (chk.isChecked() == true ? "0" : "1");
		// Math.random() is in [0, 1), so the cast gives 0 to 334 days; e.g. 0.5 gives 167, and 0
		// keeps today.
		int offset = (int)(Math.random() * 335);
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, offset);
    	this.activity.showDate(date);

    	final ViewGroup parent = (ViewGroup)this.activity.findViewById(R.id.drum_area);
    	parent.removeAllViews();
	}
}
