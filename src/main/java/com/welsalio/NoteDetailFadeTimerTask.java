package com.welsalio;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ビューを縮めるタイマータスク
 */
final class NoteDetailFadeTimerTask extends TimerTask {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	/** 縮めるビュー */
	private final View view;
	
	/** タイマー */
	private final Timer timer;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 * @param view 縮めるビュー
	 * @param timer タイマー
	 */
	NoteDetailFadeTimerTask(NoteDetailActivity activity, View view, Timer timer) {
		this.activity = activity;
		this.view = view;
		this.timer = timer;
	}

	
	/**
	 * ハンドラ経由で縮小処理を実行する
	 */
	@Override
	public final void run() {
		// The timer thread must not touch views, so the change is posted to the UI handler.
		this.activity.handler.post(new NoteDetailFadeRunnable(this, view, timer));
	}
}
