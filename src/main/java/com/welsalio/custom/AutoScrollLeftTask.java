/*
 * Runnable that, while the HelpImageView's scrollOffset is above minus screenWidth, lowers it by
 * 50, redraws the view and calls completeNext.
 */
package com.welsalio.custom;

final class AutoScrollLeftTask implements Runnable {
	final HelpImageView owner;

	AutoScrollLeftTask(HelpImageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (this.owner.scrollOffset > -this.owner.screenWidth) {
			HelpImageView helpImageView = this.owner;
			helpImageView.scrollOffset -= 50.0f;
			this.owner.invalidate();
			this.owner.completeNext();
		}
	}
}
