/*
 * Consumes every touch while the PagedScrollView's scrollEnabled is false, so the view's own touch
 * handling does not run then.
 */
package com.welsalio.custom;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchBlocker implements View.OnTouchListener {
	final PagedScrollView scrollView;

	ScrollTouchBlocker(PagedScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return !this.scrollView.scrollEnabled;
	}
}
