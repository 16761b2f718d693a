package com.welsalio;

import android.widget.DatePicker;

import com.welsalio.util.AppUtils;

/**
 * 年月日の選択項目が変更された時のリスナークラス
 */
final class NoteAddDateChangedListener implements DatePicker.OnDateChangedListener {
	/** 親クラス */
	final NoteAddActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
	NoteAddDateChangedListener(NoteAddActivity activity) {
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
        // The picker's month is passed on unchanged; the formatter decides how to treat its base.
        final String selectedDate = AppUtils.formatDateParts(year, monthOfYear, dayOfMonth);
        // Every change is shown at once, so there is no separate confirm step for the date.
        this.activity.dateView.setText(selectedDate);
	}
}
