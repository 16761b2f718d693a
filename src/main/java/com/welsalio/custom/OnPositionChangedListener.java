/*
 * Callback that PagedScrollView calls with the page index it has moved or snapped to.
 */
package com.welsalio.custom;

interface OnPositionChangedListener {
	void onPositionChanged(int i);
}
