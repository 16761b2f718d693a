/*
 * Asks HomeActivity for the next part of the canvas list when the user scrolls to the end, but
 * only while activity.canvasLoadFinished is true. The query values are fixed when the listener is
 * built.
 */
package com.welsalio;

import android.widget.AbsListView;

/**
 * キャンバスのスクロールを監視するクラスです。
 */
final class PagingScrollListener implements AbsListView.OnScrollListener {

	final HomeActivity activity;
	
	private final String verb;
	private final String noun;
	private final String kind;
	private final String tag;

	/**
	 * コンストラクタ
	 */
	PagingScrollListener(HomeActivity activity, String verb, String noun, String kind, String tag) {
		this.activity = activity;
		this.verb = verb;
		this.noun = noun;
		this.kind = kind;
		this.tag = tag;
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int pos, int count, int length) {
		// The end is reached when the first visible position plus the visible count equals the
		// item total, for example 30 + 10 == 40.
		if (activity.canvasLoadFinished && length == pos + count) {
			// The last argument is always the string "20", whatever the query values are.
			HomeActivity.loadMoreCanvasList(activity, verb, noun, kind, tag, "20");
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
