/*
 * Adds 4 pixels to the view's layout height per run until it reaches the target, then calls
 * finishFade and cancels the shared timer.
 */
package com.welsalio;

import android.view.View;

import java.util.Timer;

/**
 * 高さ変化ステップタスク
 */
final class HeightStepRunnable implements Runnable {

    final HeightAnimTask task;

    private final View view;
    private final Timer timer;
    private final int targetHeight;

    // コンストラクタ
    HeightStepRunnable(HeightAnimTask t, View v, int h, Timer tm) {
        task = t;
        view = v;
        targetHeight = h;
        timer = tm;
    }

    @Override
    public final void run() {
        if (view.getLayoutParams().height < targetHeight) {
            // The fixed step can overshoot: growing from 0 toward 10 goes 4, 8, 12.
            view.getLayoutParams().height = view.getLayoutParams().height + 4;
            view.requestLayout();
        } else {
            NoteDetailActivity.finishFade(task.activity);
            timer.cancel();
        }
    }
}
