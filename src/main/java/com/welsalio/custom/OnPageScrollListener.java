/*
 * Callback receiving a page index, that page's scroll position and whether its scroll has settled.
 */
package com.welsalio.custom;

public interface OnPageScrollListener {
	void onPageScrolled(int page, int position, boolean settled);
}
