/*
 * Runnable that, when run, sets the home screen's search area background to the
 * search_background_clear colour.
 */
package com.welsalio;

final class ClearBackgroundRunnable implements Runnable {
	final HomeActivity homeActivity;
	ClearBackgroundRunnable(HomeActivity homeActivity2) { this.homeActivity = homeActivity2; }
	@Override
	public void run() { homeActivity.searchArea.setBackgroundColor(homeActivity.getResources().getColor(R.color.search_background_clear)); }
}
