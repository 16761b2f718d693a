/*
 * Quick-date button that sets the note date to one year from now. It records the recommend
 * checkbox inverted, so checked gives "0" and unchecked gives "1", and it empties the drum area.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

final class NoteYearLaterListener implements View.OnClickListener
{
    final NoteAddActivity activity;
    private final View view;
    
    NoteYearLaterListener(NoteAddActivity ctx, View v)
    {
    	activity = ctx;
        view = v;
    }

    public final void onClick(View clickedView)
    {
       CheckBox cb = (CheckBox)view.findViewById(R.id.recommendCheck);
       activity.recommendState = cb.isChecked() ? "0" : "1";
    	Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day, so February 29 plus one year lands on February 28.
        calendar.add(Calendar.YEAR, 1);
        this.activity.showDate(calendar);
        ((ViewGroup)activity.findViewById(R.id.drum_area)).removeAllViews();
    }
    
}
