/*
 * Calls the task's describe when run by the handler it is posted to, discarding the returned
 * string.
 */
package com.welsalio.util;

/**
 * メインスレッドでコールバックするための Runnable。
 */
final class CallbackRunnable implements Runnable {

	/** ロードスレッド */
	final LoadThread loader;

	private final Task task;

	CallbackRunnable(final LoadThread loader, final Task task) {
		this.loader = loader;
		this.task = task;
	}

	@Override
	public final void run() {
		task.describe();
	}
}
