/*
 * Random-date shortcut: sets the recommend flag from the checkbox, moves the note date a random
 * number of days ahead, and empties the drum area.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

final class RandomDaysRecommendClickListener implements View.OnClickListener {
    private final View view;
    final NoteEditActivity activity;
    RandomDaysRecommendClickListener(NoteEditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        final CheckBox checkBox = (CheckBox)this.view.findViewById(R.id.recommendCheck);
        if(checkBox.isChecked()) {
            activity.recommendFlag = "0";
        }
        else {
            activity.recommendFlag = "1";
        }
        // Math.random() lies in [0,1), so the cast gives 0 to 334 days. For example, 0.5 gives
        // 167.5, which truncates to 167, and a result of 0 keeps today's date.
        double days = Math.random()*335;
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, (int)days);
        NoteEditActivity.setDateText(activity, cal);
        final ViewGroup drumAreaContainer = (ViewGroup)activity.findViewById(R.id.drum_area);
        drumAreaContainer.removeAllViews();
    }
}
