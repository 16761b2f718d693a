/*
 * Appends a further page of topics, fetched by the inherited task, to the home canvas list. On
 * failure it only shows the error. An empty page marks the timeline load finished through
 * HomeActivity. Any other page has each topic added both to activity.selfNotes and to the list's
 * CanvasRowAdapter. In every case the progress bar is hidden if it exists.
 */
package com.welsalio;

import android.content.Context;
import android.view.View;

import com.welsalio.custom.DragItemListView;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.task.FetchTopicListTask;

import java.util.List;

/**
 * カテゴリでキャンバスの追加読み込みを行うタスクです。
 */
final class HomeAppendLoadTask extends FetchTopicListTask {

	final HomeActivity activity;

	/**
	 * コンストラクタ
	 */
	HomeAppendLoadTask(HomeActivity activity, Context context) {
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
		List<CategorizedTopic> list = (List<CategorizedTopic>) result;
		// エラーの場合アラート表示
		if (isFailed() || serverError) {
			activity.showToast(errorMessage);
		} else {
			// An empty page is the only case that calls markTimelineLoadFinished here.
			if (list.size() == 0) {
				HomeActivity.markTimelineLoadFinished(activity);
			} else {
				DragItemListView listView = (DragItemListView) activity.canvasArea.findViewById(R.id.canvas_list);
				// If the list has no adapter yet, the fetched page is dropped, and selfNotes is
				// left unchanged too.
				if (listView.getAdapter() != null) {
					
					CanvasRowAdapter adapter = (CanvasRowAdapter) listView.getAdapter();
					for (int i = 0; i < list.size(); i++) {
						CategorizedTopic note = (CategorizedTopic) list.get(i);
						activity.selfNotes.add(note);
						// Each note's no is its index in selfNotes, so the two must grow
						// together.
						note.no = activity.selfNotes.size() - 1;
						// For example, if selfNotes held 20 notes, the first appended note becomes
						// number 20 and is then added to the adapter.
						adapter.add(note);
					}
					// The adapter is told once, after the whole page is added, rather than once
					// per note.
					adapter.notifyDataSetChanged();
				}
			}
		}
		// プログレスバーを隠す
		if (activity.findViewById(R.id.canvasProgressbar) != null) {
			activity.findViewById(R.id.canvasProgressbar).setVisibility(View.GONE);
		}
	}
}
