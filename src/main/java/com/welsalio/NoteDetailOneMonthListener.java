/*
 * Shortcut for a date one month ahead in NoteDetailActivity. It stores the recommend checkbox
 * state, empties the drum area, and sets the target date to today plus one month. It then applies
 * that date through applyPickedDate.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

/**
 * ひと月選択のリスナー
 */
final class NoteDetailOneMonthListener implements View.OnClickListener {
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
	NoteDetailOneMonthListener(NoteDetailActivity activity, View view) {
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
		Calendar nextMonthDate = Calendar.getInstance();
		// Calendar clamps to the month's end, e.g. the 31st of a month followed by a 30-day month
		// gives the 30th.
		nextMonthDate.add(Calendar.MONTH, 1);
    	final ViewGroup parent = (ViewGroup)this.activity.findViewById(R.id.drum_area);
    	parent.removeAllViews();
        // setTargetDate runs before applyPickedDate, so the new date is in place when it is
        // applied.
        this.activity.setTargetDate(nextMonthDate);
        NoteDetailActivity.applyPickedDate(this.activity);
	}
}
