/*
 * Touch listener that compares a press's x with that of its release or cancel and calls the
 * overridable onSwipe after a rightward move of more than 100; it consumes every event.
 */
package com.welsalio.custom;

import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {
	private float downX;
	public boolean pendingReset;
	private float upX;

	public SwipeDetector() {
		super();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case 0:
				// Moving the event to raw screen coordinates makes getX independent of where the
				// view sits.
				event.setLocation((int) event.getRawX(), (int) event.getRawY());
				this.downX = event.getX();
				break;
			case 1:
				event.setLocation((int) event.getRawX(), (int) event.getRawY());
				this.upX = event.getX();
				// A pending reset zeroes both points, so this gesture cannot count as a swipe, and
				// is cleared after one use.
				if (this.pendingReset) {
					this.downX = 0.0f;
					this.upX = 0.0f;
					this.pendingReset = false;
				}
				// A press at 40 released at 200 gives 40 < 100, so onSwipe runs.
				if (this.downX < this.upX - 100.0f) {
					onSwipe();
				}
				if (this.downX > this.upX + 100.0f) {
				}
				break;
			// Action 3 is ACTION_CANCEL; unlike the release case it reads getX without moving to
			// raw coordinates.
			case 3:
				this.upX = event.getX();
				if (this.pendingReset) {
					this.downX = 0.0f;
					this.upX = 0.0f;
					this.pendingReset = false;
				}
				if (this.downX < this.upX - 100.0f) {
					onSwipe();
				}
				if (this.downX > this.upX + 100.0f) {
				}
				break;
		}
		return true;
	}

	public void onSwipe() {
	}
}
