package com.welsalio.custom;

/**
 * Stops the glide of a MatrixImageView by removing its ticking updater from the handler.
 */
final class GlideStopRunnable implements Runnable {
	final MatrixImageView owner;

	GlideStopRunnable(MatrixImageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Removes pending posts of the updater, including one made during the last tick.
		this.owner.handler.removeCallbacks(this.owner.updater);
	}
}
