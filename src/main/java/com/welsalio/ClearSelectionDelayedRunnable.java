/*
 * EditEntryTask posts this 3600 ms after focusing the edited note; it clears timeline focus with
 * focusItem(-1, false).
 */
package com.welsalio;

final class ClearSelectionDelayedRunnable implements Runnable {
	final EditEntryTask task;
	ClearSelectionDelayedRunnable(EditEntryTask task) { this.task = task; }
	@Override
	public void run() { this.task.homeActivity.timelineAdapter.focusItem(-1,false); }
}
