/*
 * Handler bound to the main looper, so posted work runs on the main thread.
 */
package com.welsalio.util;

import android.os.Handler;
import android.os.Looper;

/**
 * メインスレッド動作用ハンドラ
 */
final class MainHandler extends Handler {

	/** ロードマネージャ */
	final ImageLoader manager;

	public MainHandler(final ImageLoader manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}
}
