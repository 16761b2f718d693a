/*
 * Posted by NoteAddTimeSetTouchListener when the bar snaps up. It sets the vertical seek bar to
 * 100 and shows it again after the listener hid it.
 */
package com.welsalio;

import android.view.View;

import com.welsalio.custom.VerticalSeekBar;

/**
 * 位置を最大値に位置づけるタスク
 */
final class TimeSeekMaxRunnable implements Runnable{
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
	TimeSeekMaxRunnable(NoteAddTimeSetTouchListener owner, VerticalSeekBar bar) {
		this.owner = owner;
		this.bar = bar;
	}
	
	
	/**
	 * シークバーを最大値にして再表示する
	 */
	@Override
	public final void run() {
		// 100 is the end that the touch listener checks before posting this runnable.
		this.bar.setProgress(100);
		this.bar.setVisibility(View.VISIBLE);
	}
}
