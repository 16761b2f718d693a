package com.welsalio;

import android.widget.DatePicker;

import com.welsalio.util.AppUtils;

/**
 * 年月日の選択項目が変更された時のリスナークラス
 */
final class NoteDetailDateChangedListener implements DatePicker.OnDateChangedListener {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
	NoteDetailDateChangedListener(NoteDetailActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * DatePickerで日付が変更された場合のイベントをフックする
	 * 
	 * @param view DatePicker固有のビューインスタンス
	 * @param year DatePickerで選択された西暦年
	 * @param monthOfYear DatePickerで選択された月
	 * @param dayOfMonth DatePickerで選択された日
	 */
	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the stored date changes; nothing reloads until a confirm action runs.
        this.activity.targetDate = AppUtils.formatDateParts(year, monthOfYear, dayOfMonth);
	}
}
