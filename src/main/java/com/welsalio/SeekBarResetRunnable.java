/*
 * Posted after a release below the midpoint. It sets the vertical seek bar to 0 and makes it
 * visible again, undoing the hide done before posting.
 */
package com.welsalio;

import android.view.View;

import com.welsalio.custom.VerticalSeekBar;

/**
 * シークバーを0に戻して再表示する
 */
final class SeekBarResetRunnable implements Runnable {

    @SuppressWarnings("unused")
    final SeekBarTouchListener parent;

    private final VerticalSeekBar seekBar;

    // コンストラクタ
    SeekBarResetRunnable(SeekBarTouchListener p, VerticalSeekBar b) {
        parent = p;
        seekBar = b;
    }

    // run()
    @Override
    public final void run() {
        seekBar.setProgress(0);
        seekBar.setVisibility(View.VISIBLE);
    }
}
