/*
 * Calls HomeActivity.focusNote with the note that is selected when this runs, not the one selected
 * when it was posted.
 */
package com.welsalio;

final class RefreshSelectedRunnable implements Runnable {

	final HomeActivity homeActivity;

	RefreshSelectedRunnable(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void run() { HomeActivity.focusNote(homeActivity, homeActivity.selectedNote); }
}
