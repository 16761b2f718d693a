/*
 * View whose draw pass, after the default View drawing, hands itself and the canvas to
 * PagerLayout.drawChildren, so the pager decides what appears.
 */
package com.welsalio.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

final class InnerDrawView extends View {
	final PagerLayout pager;

	InnerDrawView(PagerLayout pagerLayout, Context context) {
		super(context);
		this.pager = pagerLayout;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.pager.drawChildren(this, canvas);
	}
}
