/*
 * Calls MatrixImageView.tick, then reposts itself on the view's handler after tickInterval, so
 * ticking repeats while it stays posted.
 */
package com.welsalio.custom;

final class RepeatingUpdater implements Runnable {
	final MatrixImageView owner;

	RepeatingUpdater(MatrixImageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.tick();
		this.owner.handler.postDelayed(this, this.owner.tickInterval);
	}
}
