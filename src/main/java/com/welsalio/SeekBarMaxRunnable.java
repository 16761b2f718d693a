/*
 * Posted after a release at or above the midpoint. It sets the vertical seek bar to 100 and makes
 * it visible again, undoing the hide done before posting.
 */
package com.welsalio;

import android.view.View;

import com.welsalio.custom.VerticalSeekBar;

/**
 * シークバーを100にして再表示する
 */
final class SeekBarMaxRunnable implements Runnable {

    @SuppressWarnings("unused")
    final SeekBarTouchListener parent;

    private final VerticalSeekBar seekBar;

    // コンストラクタ
    SeekBarMaxRunnable(SeekBarTouchListener p, VerticalSeekBar b) {
        parent = p;
        seekBar = b;
    }

    // run()
    @Override
    public final void run() {
        seekBar.setProgress(100);
        seekBar.setVisibility(View.VISIBLE);
    }
}
