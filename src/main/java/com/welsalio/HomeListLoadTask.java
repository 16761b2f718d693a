/*
 * Reloads the everyone canvas list. On success the fetched list becomes activity.everyoneNotes,
 * the canvas adapter is rebuilt for the keyword, and allCanvasLoaded is set so that
 * HomeScrollListener may request further entries. Errors are read from this task's own flags, and
 * the progress bar is hidden in both outcomes.
 */
package com.welsalio;

import android.content.Context;
import android.view.View;

import com.welsalio.task.FetchTopicsTask;

import java.util.List;

/**
 * キャンバスの内容のリロードをするタスクです。
 */
final class HomeListLoadTask extends FetchTopicsTask {

	final HomeActivity activity;
	
	private final String keyword;

	/**
	 * コンストラクタ
	 */
	HomeListLoadTask(HomeActivity activity, Context context, String keyword) {
		super(context);
		this.activity = activity;
		this.keyword = keyword;
	}

	/*
	 * (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		List list = (List) result;
		// エラーの場合アラート表示
		if (isHttpError() || failed) {
			activity.showToast(message);
		} else {
			// The raw list is stored unchecked, so its element type is whatever the fetch
			// produced.
			activity.everyoneNotes = list;
			// キャンバスリスト設定
			activity.setCanvasAdapter(keyword);
			// 追加読み込みを有効にする
			activity.allCanvasLoaded = true;
		}
		// プログレスバーを隠す
		if (activity.findViewById(R.id.canvasProgressbar) != null) {
			activity.findViewById(R.id.canvasProgressbar).setVisibility(View.GONE);
		}
	}
}
