/*
 * Touch listener that hides the home screen's search area on any touch and returns true, so the
 * touch event is consumed here.
 */
package com.welsalio;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {

	final HomeActivity homeActivity;

	DismissTouchListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public boolean onTouch(View v,
			MotionEvent event) {
		homeActivity.hideSearchArea();
		return true;
	}
}
