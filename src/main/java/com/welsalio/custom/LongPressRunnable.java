package com.welsalio.custom;

/**
 * Runs when a press on the list has lasted the long-press time, and starts the row's drag.
 */
final class LongPressRunnable implements Runnable {
	final SortableListView list;

	LongPressRunnable(SortableListView list) {
		this.list = list;
	}

	@Override
	public final void run() {
		// startDrag does nothing unless the list is sortable and has a controller.
		this.list.startDrag();
	}
}
