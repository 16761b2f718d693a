/*
 * Posted by NoteAddTimeSetTouchListener when the bar snaps down. It sets the vertical seek bar to
 * 0 and shows it again after the listener hid it.
 */
package com.welsalio;

import android.view.View;

import com.welsalio.custom.VerticalSeekBar;

/**
 * 位置をリセットするタスク
 */
final class TimeSeekResetRunnable implements Runnable{
	/** 親クラス */
	final NoteAddTimeSetTouchListener owner;
	
	/** シークバー */
	private final VerticalSeekBar bar;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param owner 親クラス
	 * @param bar シークバー
	 */
	TimeSeekResetRunnable(NoteAddTimeSetTouchListener owner, VerticalSeekBar bar) {
		this.owner = owner;
		this.bar = bar;
	}
	
	
	/**
	 * シークバーを先頭に戻して再表示する
	 */
	@Override
	public final void run() {
		// 0 is the end that the touch listener checks before posting this runnable.
		this.bar.setProgress(0);
		this.bar.setVisibility(View.VISIBLE);
	}
}
