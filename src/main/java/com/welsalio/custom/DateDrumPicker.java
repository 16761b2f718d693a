package com.welsalio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Year, month and day drums. setDate takes a 0-based month like DatePicker; the listener is told
 * the settled date with a 1-based month, which the app's listeners format as it is.
 */
public class DateDrumPicker extends PagerLayout implements OnPageScrollListener {
	static final int FIRST_YEAR = 1970;
	static final int LAST_YEAR = 2100;
	private int year;
	private int month;
	private int day;
	private DatePicker.OnDateChangedListener dateChangedListener;

	public DateDrumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		addColumn(numbers(FIRST_YEAR, LAST_YEAR), 1.5f);
		addColumn(numbers(1, 12), 1f);
		addColumn(numbers(1, 31), 1f);
		this.scrollListener = this;
		Calendar today = Calendar.getInstance();
		setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	private static String[] numbers(int from, int to) {
		String[] values = new String[to - from + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = Integer.toString(from + i);
		}
		return values;
	}

	public void setDate(int year, int month, int day) {
		// Years outside 1970 to 2100 are clamped, since the year column has no other rows; month
		// and day are kept as given.
		this.year = Math.max(FIRST_YEAR, Math.min(LAST_YEAR, year));
		this.month = month;
		this.day = day;
		getColumn(0).setPosition(this.year - FIRST_YEAR);
		// The 0-based month is its own row index; day 1 is row 0.
		getColumn(1).setPosition(month);
		getColumn(2).setPosition(day - 1);
	}

	public void setOnDateChangedListener(DatePicker.OnDateChangedListener listener) {
		this.dateChangedListener = listener;
	}

	@Override
	public void onPageScrolled(int page, int position, boolean settled) {
		int newYear = this.year;
		int newMonth = this.month;
		int newDay = this.day;
		if (page == 0) {
			newYear = FIRST_YEAR + position;
		} else if (page == 1) {
			// The month stays 0-based here and is raised by one only for the listener.
			newMonth = position;
		} else {
			newDay = position + 1;
		}
		// A day past the month's end moves back to its last day, e.g. 31 in April gives 30.
		Calendar calendar = Calendar.getInstance();
		// Clearing drops the time fields, so the maximum depends only on year and month, e.g.
		// February 2024 gives 29.
		calendar.clear();
		calendar.set(newYear, newMonth, 1);
		int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (newDay > lastDay) {
			newDay = lastDay;
			getColumn(2).setPosition(newDay - 1);
		}
		this.year = newYear;
		this.month = newMonth;
		this.day = newDay;
		if (this.dateChangedListener != null) {
			// The view argument is null; the month is sent 1-based, e.g. March as 3.
			this.dateChangedListener.onDateChanged(null, newYear, newMonth + 1, newDay);
		}
	}
}
