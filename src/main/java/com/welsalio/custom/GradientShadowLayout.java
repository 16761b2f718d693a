/*
 * LinearLayout that paints a shadow frame over its whole area: a black-to-transparent gradient
 * along the top and bottom edges plus a translucent stroked border. The frame is rendered into a
 * bitmap sized to the view, drawn onto the canvas each time, and rebuilt only when the size
 * changes.
 */
package com.welsalio.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.LinearLayout;

import com.welsalio.util.AppUtils;

final class GradientShadowLayout extends LinearLayout {
	private Bitmap cachedShadow;
	final PagerLayout owner;
	private Paint shadowPaint;

	GradientShadowLayout(PagerLayout owner, Context context) {
		super(context);
		this.shadowPaint = new Paint();
		
		this.owner = owner;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Bitmap.createBitmap rejects a zero width or height, so nothing is drawn before the view
		// has a size.
		if (getWidth() > 0 && getHeight() > 0) {
			float density;
			// The shadow bitmap is built on the first draw and reused until the view's size changes
			if (this.cachedShadow == null || this.cachedShadow.getWidth() != getWidth()
					|| this.cachedShadow.getHeight() != getHeight()) {
				density = AppUtils.getScaledDensity(getContext());
				this.cachedShadow = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				Canvas bitmapCanvas = new Canvas(this.cachedShadow);
				// The gradient fades to transparent at 30 scaled pixels and CLAMP keeps the rest
				// transparent; at density 2 only the top 60 pixels darken.
				LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, density * 30.0f, Color.BLACK, Color.TRANSPARENT,
						Shader.TileMode.CLAMP);
				this.shadowPaint.setShader(linearGradient);
				bitmapCanvas.drawRect(0.0f, 0.0f, this.cachedShadow.getWidth(),
						this.cachedShadow.getHeight(), this.shadowPaint);
				// Turning the canvas half a turn about the bitmap's centre makes the same top-edge
				// fill land on the bottom edge.
				bitmapCanvas.rotate(180.0f, this.cachedShadow.getWidth() / 2,
						this.cachedShadow.getHeight() / 2);
				bitmapCanvas.drawRect(0.0f, 0.0f, this.cachedShadow.getWidth(),
						this.cachedShadow.getHeight(), this.shadowPaint);
				Paint borderPaint = new Paint();
				borderPaint.setColor(-12303292);
				borderPaint.setStrokeWidth(4.0f);
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setAlpha(100);
				// A stroke of width 4 is centred on the outline, so an inset of 2 keeps the whole
				// border inside the bitmap.
				bitmapCanvas.drawRect(2.0f, 2.0f, this.cachedShadow.getWidth() - 2,
						this.cachedShadow.getHeight() - 2, borderPaint);
				bitmapCanvas.rotate(180.0f, this.cachedShadow.getWidth() / 2,
						this.cachedShadow.getHeight() / 2);
			}
			canvas.drawBitmap(this.cachedShadow, 0.0f, 0.0f, this.shadowPaint);
		}
	}
}
