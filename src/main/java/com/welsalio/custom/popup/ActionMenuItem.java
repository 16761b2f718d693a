/*
 * One menu row: optional title and icon, the actionId passed to listeners, and sticky, which keeps
 * the menu open on click.
 */
package com.welsalio.custom.popup;

import android.graphics.drawable.Drawable;

public final class ActionMenuItem {
	String title;
	Drawable icon;
	int actionId = -1;
	boolean sticky;

	public ActionMenuItem() {
		this(-1, null, null);
	}

	public ActionMenuItem(int actionId, String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
		this.actionId = actionId;
	}
}
