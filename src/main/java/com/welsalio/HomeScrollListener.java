/*
 * Asks HomeActivity to load more entries of all canvases when the list is scrolled to its end. The
 * query values it uses are fixed when the listener is built. Loading is requested only while
 * activity.allCanvasLoaded is true, a flag that HomeListLoadTask sets and HomeKeywordLoadTask
 * clears when it gets an empty result.
 */
package com.welsalio;

import android.widget.AbsListView;

/**
 * キャンバスのスクロールを監視するクラスです。
 */
final class HomeScrollListener implements AbsListView.OnScrollListener {

	final HomeActivity activity;
	
	/**
	 * These query values are captured once, so a new listener is needed whenever the query
	 * changes.
	 */
	private final String verb;
	private final String noun;
	private final String kind;
	private final String tag;

	private final String sort;
	private final String filter;

	/**
	 * コンストラクタ
	 */
	HomeScrollListener(HomeActivity activity, String verb, String noun, String kind, String tag, String sort, String filter) {
		this.activity = activity;
		this.verb = verb;
		this.noun = noun;
		this.kind = kind;
		this.tag = tag;
		this.sort = sort;
		this.filter = filter;
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int pos, int count, int length) {
		// The end of the list is reached when the first visible position plus the visible count
		// equals the total, for example 15 + 5 == 20. Because onScroll keeps firing while the list
		// sits there, the flag is the only check against repeated requests.
		if (activity.allCanvasLoaded && length == pos + count) {
			HomeActivity.loadMoreAllCanvas(activity, verb, noun, kind, tag, filter);
		}
	};

	/*
	 * (非 Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
