/*
 * SaveEntryTask posts this 3600 ms after focusing the saved note; it clears timeline focus with
 * focusItem(-1, false).
 */
package com.welsalio;

final class ClearSelectionRunnable implements Runnable {
	final SaveEntryTask task;
	ClearSelectionRunnable(SaveEntryTask task) { this.task = task; }
	@Override
	public void run() { this.task.homeActivity.timelineAdapter.focusItem(-1,false); }
}
