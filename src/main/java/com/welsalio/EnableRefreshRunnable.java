/*
 * Re-enables canvasButton, which OthersHomeEnabledRefresh checks before a swipe may slide back.
 */
package com.welsalio;

final class EnableRefreshRunnable implements Runnable {
	final OthersHomeRefreshCallback listener;
	EnableRefreshRunnable(OthersHomeRefreshCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity.canvasButton.setEnabled(true);

	}

}
