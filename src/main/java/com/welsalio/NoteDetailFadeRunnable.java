/*
 * One step of a shrink animation, run on the activity's handler. Each call lowers the view's
 * layout height by 4 pixels and requests a layout. Once the height is no longer positive, it calls
 * NoteDetailActivity.finishFade and cancels the timer that keeps scheduling these steps.
 */
package com.welsalio;

import android.view.View;

import java.util.Timer;

/**
 * ビューの高さを縮める処理
 */
final class NoteDetailFadeRunnable implements Runnable {
	/** 親クラス */
	final NoteDetailFadeTimerTask owner;
	
	/** 縮めるビュー */
	private final View view;
	
	/** タイマー */
	private final Timer timer;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param owner 親クラス
	 * @param view 縮めるビュー
	 * @param timer タイマー
	 */
	NoteDetailFadeRunnable(NoteDetailFadeTimerTask owner, View view, Timer timer) {
		this.owner = owner;
		this.view = view;
		this.timer = timer;
	}
	

	/**
	 * 高さを縮め、0以下になったら終了する
	 */
	@Override
	public final void run() {
        if (this.view.getLayoutParams().height > 0) {
        	// Example: a height of 10 becomes 6, then 2, then -2, and the following call ends the
        	// fade.
        	this.view.getLayoutParams().height = this.view.getLayoutParams().height - 4;
        	this.view.requestLayout();
        }
        else {
            NoteDetailActivity.finishFade(this.owner.activity);
            this.timer.cancel();
        }
	}
}
