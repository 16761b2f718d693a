/*
 * Quick-date button that sets the note date to one month from now. It records the recommend
 * checkbox inverted, so checked gives "0" and unchecked gives "1", and it empties the drum area.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

final class NoteMonthLaterListener implements View.OnClickListener
{
    final NoteAddActivity activity;
    private final View view;
    
    NoteMonthLaterListener(NoteAddActivity ctx, View v)
    {
    	activity = ctx;
        view = v;
    }

    public final void onClick(View clickedView)
    {
       CheckBox cb = (CheckBox)view.findViewById(R.id.recommendCheck);
       activity.recommendState = cb.isChecked() ? "0" : "1";
    	Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day, so January 31 becomes the last day of February.
        calendar.add(Calendar.MONTH, 1);
        this.activity.showDate(calendar);
        ((ViewGroup)activity.findViewById(R.id.drum_area)).removeAllViews();
    }
    
}
