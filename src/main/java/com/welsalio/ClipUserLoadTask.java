package com.welsalio;

import android.content.Context;
import android.widget.GridView;

import com.welsalio.data.ContentLink;
import com.welsalio.task.FetchTopicUsersTask;

import java.util.List;

/**
 * リレーション・タスクです。
 */
final class ClipUserLoadTask extends FetchTopicUsersTask {

	final ClipUserActivity activity;

	/**
	 * コンストラクタ
	 */
	ClipUserLoadTask(ClipUserActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		// The list is only read in the success branch, so a failed load never reaches the adapter.
		List<ContentLink> list = (List<ContentLink>) result;
		activity.pauseBriefly();
		// A failed value of 1 is treated as failure, the same as a server error.
		if (failed == 1 || serverError) {
			activity.showToast(errorMessage);
		} else {
			// The grid is looked up on each successful load and kept on the activity for later
			// use.
			activity.gridView = (GridView) activity.findViewById(R.id.contents_area);
			ClipUserAdapter adapter = new ClipUserAdapter(activity, list);
			activity.gridView.setAdapter(adapter);
		}
	}
}
