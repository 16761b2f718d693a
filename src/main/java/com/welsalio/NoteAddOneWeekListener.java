/*
 * Shortcut for a date one week ahead. It stores the recommend checkbox state in the activity,
 * shows today plus seven days through showDate, and then empties the drum area.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

/**
 * 1週間選択のリスナークラス
 */
final class NoteAddOneWeekListener implements View.OnClickListener {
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
	NoteAddOneWeekListener(NoteAddActivity activity, View view) {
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
        // A checked box is stored as "0" and an unchecked one as "1".
        this.activity.recommendState = (chk.isChecked() == true ? "0" : "1");
		Calendar nextWeekDate = Calendar.getInstance();
		// Calendar carries into the next month, e.g. the 28th of a 31-day month gives the 4th of
		// the following month.
		nextWeekDate.add(Calendar.DATE, 7);
    	this.activity.showDate(nextWeekDate);
    	
    	final ViewGroup parent = (ViewGroup)this.activity.findViewById(R.id.drum_area);
    	parent.removeAllViews();
	}
}
