/*
 * Re-enables the canvas toggle button. PostFinishListener posts it to the activity handler once
 * its animation ends.
 */
package com.welsalio;

final class EnableViewRunnable implements Runnable {

	final PostFinishListener owner;

	EnableViewRunnable(PostFinishListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.homeActivity.canvasToggleButton.setEnabled(true);
	}
}
