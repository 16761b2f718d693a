/*
 * ScrollView that pages its content in steps of pageSize pixels and reports the page index to an
 * OnPositionChangedListener. A release without a fling snaps at once; after a fling, snapping
 * waits until scrolling reaches the scroller's final Y or the top, and then settled turns true.
 */
package com.welsalio.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ScrollView;

public final class PagedScrollView extends ScrollView {
	private boolean settled;
	private Activity activity;
	boolean scrollEnabled;
	private int pageSize;
	private Scroller2 scroller;
	private boolean flinging;
	private OnPositionChangedListener positionListener;
	private int flingEndY;
	boolean pendingScroll;
	int targetOffset;
	int position;

	public PagedScrollView(Context context, int pageSize) {
		super(context);
		this.scrollEnabled = true;
		this.pageSize = -1;
		this.scroller = null;
		this.flinging = false;
		this.positionListener = null;
		this.flingEndY = 0;
		this.pendingScroll = false;
		this.targetOffset = 0;
		this.position = 0;
		
		// The context must be an Activity: it is cast here and later used to reach the vibrator
		// service.
		this.activity = (Activity) context;
		this.pageSize = pageSize;
		this.scroller = ScrollerFactory.create(this, context);
		this.setOnTouchListener(new ScrollTouchBlocker(this));
	}

	// Snaps to the nearest page boundary, rounding up past the half-page mark
	private void snapToPage(int offset) {
		// pageSize must be nonzero; the page rounds up only past half a page, so with pageSize 100
		// an offset of 260 scrolls 40 to page 3, while 250 goes back 50 to page 2.
		int page = offset / this.pageSize;
		if (offset % this.pageSize > this.pageSize / 2) {
			page++;
		}
		smoothScrollBy(0, (this.pageSize * page) - offset);
		this.position = page;
		if (this.positionListener != null) {
			this.positionListener.onPositionChanged(page);
		}
	}

	public final void moveToPage(int page, boolean immediate) {
		this.targetOffset = this.pageSize * page;
		this.position = page;
		// With immediate false the view jumps at once via scrollTo; with true a smooth scroll
		// waits for the next onDraw, and position changes straight away either way.
		if (!immediate) {
			scrollTo(0, this.targetOffset);
			if (this.positionListener != null) {
				this.positionListener.onPositionChanged(this.targetOffset / this.pageSize);
			}
		} else {
			this.pendingScroll = true;
		}
	}

	public final boolean isSettled() {
		return this.settled;
	}

	@Override
	public final void fling(int velocityY) {
		super.fling(velocityY);
		this.flinging = true;
		this.settled = false;
		// Clearing the stored end lets the next onScrollChanged read the fling's final Y from the
		// scroller.
		this.flingEndY = 0;
	}

	public final int getPosition() {
		return this.position;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (this.pendingScroll) {
			this.pendingScroll = false;
			smoothScrollTo(0, this.targetOffset);
			if (this.positionListener != null) {
				this.positionListener.onPositionChanged(this.targetOffset / this.pageSize);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (this.flingEndY == 0 && this.flinging) {
			this.flingEndY = this.scroller.getFinalY();
		}
		// Reaching the stored fling end, or the top, ends the fling and snaps to the nearest page.
		if (this.flingEndY == t || t <= 0) {
			this.flingEndY = 0;
			this.flinging = false;
			this.settled = true;
			snapToPage(t);
		}
		((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10L);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// super runs first because on a fast release it calls fling, which sets flinging before
		// the release case checks it.
		boolean returnVal = super.onTouchEvent(event);
		// Action 0 is ACTION_DOWN, which forgets any earlier fling; 1 is ACTION_UP, which snaps at
		// once only when no fling began.
		switch (event.getAction()) {
			case 0:
				this.flinging = false;
				break;
			case 1:
				if (!this.flinging) {
					snapToPage(getScrollY());
					break;
				}
				break;
		}
		return returnVal;
	}

	public final void setOnPositionChangedListener(OnPositionChangedListener listener) {
		this.positionListener = listener;
	}

	public final void setPosition(int position) {
		moveToPage(position, true);
	}

	public final void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}
}
