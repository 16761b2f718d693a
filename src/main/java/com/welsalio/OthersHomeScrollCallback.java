/*
 * Turns scroll gestures into screen slides, but only while the activity is ready and not loading.
 * Previous slides back from canvasState 1, and next slides to the canvas from canvasState 0.
 */
package com.welsalio;

import com.welsalio.custom.ScrollStateListener;

final class OthersHomeScrollCallback implements ScrollStateListener {
	final OthersHomeActivity activity;
	OthersHomeScrollCallback(OthersHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrevious() {
        if(activity.ready&&(activity.canvasState==1)&&(!activity.loading)) {
            activity.slideBack();
        }
	}

	@Override
	public final void onNext() {
        if(activity.ready&&(activity.canvasState==0)&&(!activity.loading)) {
            activity.slideToCanvas();
        }
	}

}
