package com.welsalio;

/**
 * Clears the timeline focus that SaveEntryTask set, by focusing index -1.
 */
final class ClearSelectionRunnable implements Runnable {
	final SaveEntryTask task;
	ClearSelectionRunnable(SaveEntryTask paramSaveEntryTask) { this.task = paramSaveEntryTask; }
	@Override
	public void run() { this.task.homeActivity.focusListener.focusItem(-1,false); }
}
