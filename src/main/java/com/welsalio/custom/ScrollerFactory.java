package com.welsalio.custom;

import android.content.Context;
import android.os.Build;
import android.widget.ScrollView;

import com.welsalio.util.AppLogger;

import java.lang.reflect.Field;

/**
 * Makes the Scroller2 for a PagedScrollView and puts it in place of the ScrollView's own scroller,
 * so that getFinalY sees the view's flings.
 */
final class ScrollerFactory {
	private ScrollerFactory() {
	}

	static Scroller2 create(ScrollView view, Context context) {
		// ScrollView uses an OverScroller from Android 2.3 (API 9) on, a Scroller before.
		Scroller2 scroller = (Build.VERSION.SDK_INT >= 9) ? new DrumPickerScroller2_3(context)
				: new DrumPickerScroller(context);
		try {
			// The field is private to ScrollView; when it is missing or refused, the error is
			// logged and the view keeps its own scroller.
			Field field = ScrollView.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(view, scroller);
		} catch (Exception e) {
			AppLogger.logError("ScrollerFactory.create", e);
		}
		return scroller;
	}
}
