/*
 * Touch listener that resets the page mode when pageMode is 1 and returns false, so the touch
 * isn't consumed and the view still handles it.
 */
package com.welsalio;

import android.view.MotionEvent;
import android.view.View;

final class OthersHomeTouchListener implements View.OnTouchListener {
	final OthersHomeActivity activity;

	OthersHomeTouchListener(OthersHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        if(activity.pageMode==1) {
            OthersHomeActivity.resetPageMode(activity);
        }
		return false;
	}

}
