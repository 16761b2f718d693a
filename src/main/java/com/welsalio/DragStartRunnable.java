package com.welsalio;

import android.view.MotionEvent;
import android.view.View;

/**
 * Delayed long-press action that starts a note drag.
 */
final class DragStartRunnable implements Runnable {

    // 상위 NoteDragTouchListener 참조
    final NoteDragTouchListener touchListener;

    // 이벤트 참조
    private final View view;
    private final MotionEvent event;


    /**
     * 생성자
     */
    DragStartRunnable(final NoteDragTouchListener parent, final View view,
            final MotionEvent event) {

        this.touchListener = parent;
        this.view = view;
        this.event = event;
    }


    /**
     * 드래그 가능 상태 진입시 처리 (1초 길게 누르기 이벤트 완료)
     */
    @Override
    public final void run() {

        // Skips the drag if an image already exists, so two drags cannot add two floating windows.
        if (this.touchListener.activity.canvasImage == null) {
            NoteDragTouchListener.startDrag(this.touchListener, this.view, this.event);
        }
    }
}
