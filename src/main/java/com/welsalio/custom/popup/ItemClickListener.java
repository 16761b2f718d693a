/*
 * Per-row click handler: it reports the row's actionId to the menu's listener if one is set, then
 * closes the menu unless the item at its position is sticky, setting dismissed first.
 */
package com.welsalio.custom.popup;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final ActionMenu popup;
	private final int actionId;
	private final int position;

	ItemClickListener(ActionMenu popup, int position, int actionId) {
		this.popup = popup;
		this.position = position;
		this.actionId = actionId;
	}

	@Override
	public final void onClick(View pView) {
		if (popup.itemSelectListener != null) {
			popup.itemSelectListener.onItemSelected(actionId);
		}
		ActionMenuItem item = popup.getItem(position);
		if (!item.sticky) {
			popup.dismissed = true;
			popup.dismiss();
		}
	}
}
