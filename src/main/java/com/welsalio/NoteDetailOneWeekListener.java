/*
 * Shortcut for a date one week ahead in NoteDetailActivity. It stores the recommend checkbox
 * state, empties the drum area, and sets the target date to today plus seven days. It then applies
 * that date through applyPickedDate.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

/**
 * 1週間選択のリスナークラス
 */
final class NoteDetailOneWeekListener implements View.OnClickListener {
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
	NoteDetailOneWeekListener(NoteDetailActivity activity, View view) {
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
        // A checked box becomes "0" and an unchecked one "1".
        this.activity.recommendFlag = (chk.isChecked() == true ? "0" : "1");
		Calendar nextWeekDate = Calendar.getInstance();
		// Calendar carries into the next month, e.g. the 28th of a 31-day month gives the 4th of
		// the following month.
		nextWeekDate.add(Calendar.DATE, 7);
    	final ViewGroup parent = (ViewGroup)this.activity.findViewById(R.id.drum_area);
    	parent.removeAllViews();
        // setTargetDate runs before applyPickedDate, so the new date is in place when it is
        // applied.
        this.activity.setTargetDate(nextWeekDate);
        NoteDetailActivity.applyPickedDate(this.activity);
	}
}
