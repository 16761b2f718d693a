/*
 * A list where a long press starts moving a row and wide sideways swipes are reported.
 * dispatchTouchEvent records each press and posts a long-press runnable, which moving past the
 * touch slop cancels. If the runnable fires first, startDrag asks the controller for the dragged
 * position. While a drag is on, moves and the release go to the controller and are kept from the
 * list; otherwise a release may count as a swipe.
 */
package com.welsalio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 長押しした行をドラッグして並べ替えられるリスト。ドラッグの開始・移動・終了をコントローラーへ、
 * 横方向のスワイプをScrollStateListenerへ通知します。
 */
public class SortableListView extends ListView {
	private boolean sortable;
	private DragSortController dragListener;
	private ScrollStateListener horizontalMoveListener;
	private float downX;
	private float downY;
	private boolean moved;
	/**
	 * INVALID_POSITION means no drag is on; dragCurrent holds the position the controller last
	 * returned.
	 */
	private int dragStart = INVALID_POSITION;
	private int dragCurrent = INVALID_POSITION;
	private final int touchSlop;
	private final Runnable longPress = new LongPressRunnable(this);

	public SortableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Starts dragging the row under the press, when the list is sortable. */
	final void startDrag() {
		// Uses the press point, not the current one, because this runs from the delayed long-press
		// callback.
		int position = pointToPosition((int) downX, (int) downY);
		if (sortable && dragListener != null && position != INVALID_POSITION) {
			dragStart = position;
			dragCurrent = dragListener.onDragStart(position);
		}
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void setDragListener(DragSortController dragListener) {
		this.dragListener = dragListener;
	}

	public void setHorizontalMoveListener(ScrollStateListener listener) {
		this.horizontalMoveListener = listener;
	}

	/**
	 * Watches every touch before the rows get it: a long press starts a drag, which then keeps the
	 * gesture; otherwise the list and its rows handle it, and a flat fling sideways is a swipe.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			dragStart = INVALID_POSITION;
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
				// Once a drag has begun, going past the slop cancels nothing; before that, the
				// press is no longer a long press.
				if (dragStart == INVALID_POSITION) {
					removeCallbacks(longPress);
				}
			}
			if (dragStart != INVALID_POSITION) {
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				if (position != INVALID_POSITION && position != dragCurrent) {
					// The controller's answer, not the row under the finger, becomes the base for
					// the next move.
					dragCurrent = dragListener.onDragMove(dragCurrent, position);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragStart != INVALID_POSITION) {
				int start = dragStart;
				// Cleared before the controller is called, so the drag has ended by the time
				// onDragEnd runs.
				dragStart = INVALID_POSITION;
				dragListener.onDragEnd(start, dragCurrent);
				return true;
			}
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			// A swipe must travel more than three slops sideways and over twice as far sideways as
			// vertically: with a slop of 8, dx -40 and dy 15 gives onNext, while dx 20 is ignored.
			if (moved && horizontalMoveListener != null && Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(dy) * 2) {
				if (dx > 0) {
					horizontalMoveListener.onPrevious();
				} else {
					horizontalMoveListener.onNext();
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
