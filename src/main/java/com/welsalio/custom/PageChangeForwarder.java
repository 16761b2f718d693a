/*
 * Relays one PagedScrollView's position changes to its PagerLayout's scrollListener, adding the
 * page index fixed at construction and the view's settled flag; with no listener set, a change is
 * dropped.
 */
package com.welsalio.custom;

final class PageChangeForwarder implements OnPositionChangedListener {
	private final PagedScrollView scrollView;
	final PagerLayout owner;
	private final int page;

	PageChangeForwarder(PagerLayout owner, int page, PagedScrollView scrollView) {
		super();
		this.owner = owner;
		this.page = page;
		this.scrollView = scrollView;
	}

	@Override
	public final void onPositionChanged(int currentPosition) {
		if (this.owner.scrollListener != null) {
			this.owner.scrollListener.onPageScrolled(this.page, currentPosition, this.scrollView.isSettled());
		}
	}
}
