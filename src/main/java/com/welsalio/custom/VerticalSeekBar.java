/*
 * A vertical seek bar drawn as a line with a round thumb; progress stays within 0..max, with max
 * at the top. A touch maps the finger's height to a value and reports it only when it changes.
 */
package com.welsalio.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 縦向きのシークバー。上端が最大値、下端が0で、ドラッグした位置をリスナーへ通知します。
 */
public class VerticalSeekBar extends View {
	private int max = 100;
	private int progress;
	private ScrollListener listener;
	private final Paint trackPaint = new Paint();
	private final Paint thumbPaint = new Paint();

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(Color.GRAY);
		trackPaint.setStrokeWidth(4f);
		thumbPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		thumbPaint.setAntiAlias(true);
	}

	public synchronized void setMax(int max) {
		this.max = max;
		// Clamps the current progress to the new max.
		setProgress(progress);
	}

	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public void setOnSeekBarChangeListener(ScrollListener listener) {
		this.listener = listener;
	}

	private int thumbRadius() {
		// The thumb fills the narrower side; the minimum of 1 covers a view with no size yet.
		return Math.max(1, Math.min(getWidth(), getHeight()) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int r = thumbRadius();
		float x = getWidth() / 2f;
		canvas.drawLine(x, r, x, getHeight() - r, trackPaint);
		// Progress max puts the thumb's centre at r and 0 puts it at height minus r; a max of 0
		// draws as 0.
		float y = r + (getHeight() - 2 * r) * (1f - (max == 0 ? 0 : (float) getProgress() / max));
		canvas.drawCircle(x, y, r, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int r = thumbRadius();
			int span = Math.max(1, getHeight() - 2 * r);
			// Inverts the drawing map: with height 200, r 20 and max 100, span is 160, so a touch
			// at y 60 gives round(100 * (1 - 40/160)) = 75.
			int value = Math.round(max * (1f - (event.getY() - r) / span));
			value = Math.max(0, Math.min(max, value));
			if (value != getProgress()) {
				setProgress(value);
				if (listener != null) {
					listener.onScrolled(value);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
