package com.welsalio.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view whose picture is moved with one finger and scaled with two, under the crop frame of
 * the adjustment screen. A released drag glides on and slows down, one tick at a time.
 */
public class MatrixImageView extends ImageView {
	final Handler handler = new Handler();
	/**
	 * Glide ticks are 20 ms apart.
	 */
	final long tickInterval = 20;
	final RepeatingUpdater updater = new RepeatingUpdater(this);
	private final Matrix matrix = new Matrix();
	private PointerCount pointerCount = PointerCount.NONE;
	private PointF lastPoint;
	private LineSegment lastSpan;
	private float velocityX;
	private float velocityY;
	private boolean gliding;

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** One step of the glide after a drag; stops once the speed is under a pixel per tick. */
	void tick() {
		this.matrix.postTranslate(this.velocityX, this.velocityY);
		setImageMatrix(this.matrix);
		// Each tick keeps 80% of the speed, e.g. 10 px gives 8, 6.4, 5.12 and stops after 11
		// ticks.
		this.velocityX *= 0.8f;
		this.velocityY *= 0.8f;
		if (Math.abs(this.velocityX) < 1 && Math.abs(this.velocityY) < 1) {
			stopGlide();
		}
	}

	private void stopGlide() {
		if (this.gliding) {
			this.gliding = false;
			// Posted so that it also removes the repost RepeatingUpdater makes after this tick.
			this.handler.post(new GlideStopRunnable(this));
		}
	}

	private static LineSegment span(MotionEvent event) {
		return new LineSegment(new PointF(event.getX(0), event.getY(0)), new PointF(event.getX(1), event.getY(1)));
	}

	private static float length(LineSegment segment) {
		PointF d = segment.delta();
		return (float) Math.hypot(d.x, d.y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any glide in progress and starts again from zero speed.
			stopGlide();
			this.pointerCount = PointerCount.ONE_POINT;
			this.lastPoint = new PointF(event.getX(), event.getY());
			this.velocityX = 0;
			this.velocityY = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a pinch; a third keeps the current span.
			if (event.getPointerCount() == 2) {
				this.pointerCount = PointerCount.TWO_POINT;
				this.lastSpan = span(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.pointerCount == PointerCount.ONE_POINT) {
				// Velocity is the last move's step in pixels, which becomes the glide's first step
				// on release.
				this.velocityX = event.getX() - this.lastPoint.x;
				this.velocityY = event.getY() - this.lastPoint.y;
				this.matrix.postTranslate(this.velocityX, this.velocityY);
				this.lastPoint = new PointF(event.getX(), event.getY());
			} else if (this.pointerCount == PointerCount.TWO_POINT && event.getPointerCount() >= 2) {
				LineSegment newSpan = span(event);
				float oldLength = length(this.lastSpan);
				// Both fingers on one point give a zero span, which would divide by zero, so no
				// scaling then.
				if (oldLength > 0) {
					float scale = length(newSpan) / oldLength;
					// Scales about the midpoint of the two fingers, e.g. a span from 100 to 150 px
					// gives 1.5.
					this.matrix.postScale(scale, scale, (newSpan.start.x + newSpan.end.x) / 2,
							(newSpan.start.y + newSpan.end.y) / 2);
				}
				this.lastSpan = newSpan;
			}
			setImageMatrix(this.matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on moving the picture.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			this.pointerCount = PointerCount.ONE_POINT;
			this.lastPoint = new PointF(event.getX(remaining), event.getY(remaining));
			// Zeroed so the pinch's motion does not carry into a glide.
			this.velocityX = 0;
			this.velocityY = 0;
			break;
		case MotionEvent.ACTION_UP:
			// Only a one-finger release still moving at least a pixel per event glides.
			if (this.pointerCount == PointerCount.ONE_POINT
					&& (Math.abs(this.velocityX) >= 1 || Math.abs(this.velocityY) >= 1)) {
				this.gliding = true;
				this.handler.postDelayed(this.updater, this.tickInterval);
			}
			this.pointerCount = PointerCount.NONE;
			break;
		default:
			this.pointerCount = PointerCount.NONE;
			break;
		}
		return true;
	}
}
