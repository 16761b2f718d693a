/*
 * Sets a random target date from today onward in NoteDetailActivity. It records the recommend
 * checkbox state, adds a random number of days to today, and empties the drum area. It then
 * applies the date through applyPickedDate.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

/**
 * ランダム日付選択のリスナークラス
 */
final class NoteDetailRandomDateListener implements View.OnClickListener {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	/** ベースのビュー */
	private final View view;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 * @param view ベースのビュー
	 */
	NoteDetailRandomDateListener(NoteDetailActivity activity, View view) {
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
        // A checked box becomes "0" and an unchecked one "1".
        this.activity.recommendFlag = (chk.isChecked() == true ? "0" : "1");
		// Math.random() is in [0, 1), so the cast gives 0 to 334 days; e.g. 0.25 gives 83, and 0
		// keeps today.
		int offset = (int)(Math.random() * 335);
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, offset);

    	final ViewGroup parent = (ViewGroup)this.activity.findViewById(R.id.drum_area);
    	parent.removeAllViews();
        // setTargetDate runs before applyPickedDate, so the new date is in place when it is
        // applied.
        this.activity.setTargetDate(date);
        NoteDetailActivity.applyPickedDate(this.activity);
	}
}
