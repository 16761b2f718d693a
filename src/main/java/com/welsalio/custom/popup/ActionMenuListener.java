/*
 * Receives the actionId of a clicked row before the menu closes.
 */
package com.welsalio.custom.popup;

//Widget Listener...
public abstract interface ActionMenuListener {
	public abstract void onItemSelected(int menuId);
}
