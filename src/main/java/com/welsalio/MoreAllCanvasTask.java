/*
 * Handles the end of a page fetch for everyone's canvas on HomeActivity. An HTTP error or failure
 * shows the task's message. An empty page marks loading as finished. Otherwise each note is
 * appended to the activity's everyoneNotes and to the list's adapter. The canvas progress bar is
 * hidden in every case.
 */
package com.welsalio;

import android.content.Context;
import android.view.View;

import com.welsalio.custom.DragItemListView;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.task.FetchTopicsTask;

import java.util.List;

/**
 * みんなのキャンバスの追加読み込みをするタスクです。
 */
final class MoreAllCanvasTask extends FetchTopicsTask {
	final HomeActivity activity;

	MoreAllCanvasTask(HomeActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		List<CategorizedTopic> list = (List<CategorizedTopic>) result;
		// エラーの場合アラート表示
		if (isHttpError() || failed) {
			activity.showToast(message);
		} else if (list.size() == 0) {
			// An empty page marks the end of everyone's canvas.
			HomeActivity.markAllLoadFinished(activity);
		} else {
			DragItemListView listView = (DragItemListView) activity.canvasArea.findViewById(R.id.canvas_all_list);
			if (listView.getAdapter() != null) {
				CanvasRowAdapter adapter = (CanvasRowAdapter) listView.getAdapter();
				for (CategorizedTopic note : list) {
					activity.everyoneNotes.add(note);
					// no is set after the add, so it equals the note's index in everyoneNotes; for
					// example, the first note appended to a list of 10 gets 10.
					note.no = activity.everyoneNotes.size() - 1;
					adapter.add(note);
				}
				// One refresh after the loop redraws the list once for the whole page.
				adapter.notifyDataSetChanged();
			}
		}
		// プログレスバーを隠す
		if (activity.findViewById(R.id.canvasProgressbar) != null) {
			activity.findViewById(R.id.canvasProgressbar).setVisibility(View.GONE);
		}
	}
}
