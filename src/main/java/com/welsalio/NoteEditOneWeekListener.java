/*
 * Shortcut button that sets the edit screen's date to one week from now and records the recommend
 * flag from the checkbox, "0" when checked and "1" when not. It then empties the drum area.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

/**
 * おすすめチェック状態を反映するボタンクリック
 */
final class NoteEditOneWeekListener implements View.OnClickListener {

    final NoteEditActivity activity;

    private final View view;

    // コンストラクタ
    NoteEditOneWeekListener (NoteEditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    // onClick()
    @Override
    public final void onClick(View v) {
        CheckBox checkBox = (CheckBox)this.view.findViewById(R.id.recommendCheck);
        activity.recommendFlag = checkBox.isChecked() ? "0" : "1";

        Calendar cal = Calendar.getInstance();
        // Adds 7 days to the current date and time through Calendar, which rolls over month and
        // year ends.
        cal.add(Calendar.DATE, 7);
        NoteEditActivity.setDateText(activity, cal);
        // おすすめフラグ再設定
        activity.recommendFlag = checkBox.isChecked() ? "0" : "1";

        ViewGroup drumArea = (ViewGroup)activity.findViewById(R.id.drum_area);
        drumArea.removeAllViews();
    }
}
