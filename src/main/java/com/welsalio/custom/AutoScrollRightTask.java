/*
 * Mirror of the left task: while scrollOffset is below screenWidth, it raises the offset by 50,
 * redraws the view and calls completePrevious.
 */
package com.welsalio.custom;

final class AutoScrollRightTask implements Runnable {
	final HelpImageView owner;

	AutoScrollRightTask(HelpImageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (this.owner.scrollOffset < this.owner.screenWidth) {
			HelpImageView helpImageView = this.owner;
			helpImageView.scrollOffset += 50.0f;
			this.owner.invalidate();
			this.owner.completePrevious();
		}
	}
}
