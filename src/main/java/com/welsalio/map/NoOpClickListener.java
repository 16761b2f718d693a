/*
 * A dialog button listener that does nothing when pressed; the dialog's own button handling closes
 * it.
 */
package com.welsalio.map;

import android.content.DialogInterface;

/**
 * 何もしないOnClickListenerです。
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	final TopicPopupOverlay overlay;

	NoOpClickListener(final TopicPopupOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
