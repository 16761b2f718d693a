/*
 * Runs one keyed Task on its own thread. It looks up the task's TaskState and Task in the manager
 * by key and proceeds only at state 1. It then sets state 2, stores compute's result, posts a
 * CallbackRunnable through ImageLoader.handler and sets state 3.
 */
package com.welsalio.util;

/**
 * 一括ローダー用スレッド。
 */
final class LoadThread extends Thread {

	/** ロードマネージャ */
	final ImageLoader manager;

	/** キー */
	private final String key;

	/**
	 * コンストラクタ。
	 *
	 * @param manager ロードマネージャ
	 * @param key キー
	 */
	LoadThread(final ImageLoader manager, final String key) {
		super();
		this.manager = manager;
		this.key = key;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		final TaskState state = (TaskState) manager.states.get(key);
		if (state == null || state.state != 1) {
			return;
		}
		final Task task = (Task) manager.tasks.get(key);
		if (task == null) {
			return;
		}
		state.state = 2;
		state.result = task.compute();
		ImageLoader.handler.post(new CallbackRunnable(this, task));
		state.state = 3;
	}
}
