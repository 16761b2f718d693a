/*
 * Scroll handler that acts only in pageMode 0 and finds the topicList row under the list's
 * vertical center.
 */
package com.welsalio;

import android.widget.AbsListView;

final class OthersHomeListScrollListener implements AbsListView.OnScrollListener {
	final OthersHomeActivity activity;
	OthersHomeListScrollListener(OthersHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
        if(activity.pageMode==0) {
            int center =activity.topicList.getHeight()/2;
            int tar =activity.topicList.pointToPosition(0,center);
            // pointToPosition returns -1 when the point falls between rows, so the probe moves
            // down by one divider height and tries again.
            if(tar==-1) {
                center=center+activity.topicList.getDividerHeight();
                tar=activity.topicList.pointToPosition(0,center);
            }

        }
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		//nothing to do
	}
}
