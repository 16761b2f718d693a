/*
 * Timer task that runs on the timer's background thread and posts one height step to the
 * activity's handler per tick, so the layout change happens on the handler's thread.
 */
package com.welsalio;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 高さ変化タスク
 */
final class HeightAnimTask extends TimerTask {

    final NoteDetailActivity activity;

    private final View view;
    private final Timer timer;
    private final int targetHeight;

    // コンストラクタ
    HeightAnimTask(NoteDetailActivity a, View v, int h, Timer t) {
        activity = a;
        view = v;
        targetHeight = h;
        timer = t;
    }

    @Override
    public final void run() {
        activity.handler.post(new HeightStepRunnable(this, view, targetHeight, timer));
    }
}
