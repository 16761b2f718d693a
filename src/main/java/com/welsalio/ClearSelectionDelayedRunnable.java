package com.welsalio;

/**
 * Clears the timeline focus that EditEntryTask set, by focusing index -1.
 */
final class ClearSelectionDelayedRunnable implements Runnable {
	final EditEntryTask task;
	ClearSelectionDelayedRunnable(EditEntryTask paramEditEntryTask) { this.task = paramEditEntryTask; }
	@Override
	public void run() { this.task.homeActivity.focusListener.focusItem(-1,false); }
}
