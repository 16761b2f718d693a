/*
 * Replaces the canvas contents with the result of a keyword topic fetch. The fetched list becomes
 * activity.selfNotes, is stored in the data holder, and the canvas adapter is rebuilt for the
 * keyword before the canvas load is marked finished. An empty result also clears allCanvasLoaded
 * and marks the timeline load finished. The progress bar is hidden whether or not the fetch
 * failed.
 */
package com.welsalio;

import android.content.Context;
import android.view.View;

import com.welsalio.data.CategorizedTopic;
import com.welsalio.task.FetchTopicListTask;

import java.util.List;

/**
 * カテゴリでキャンバスの読み込みをするタスクです。
 */
final class HomeKeywordLoadTask extends FetchTopicListTask {

	final HomeActivity activity;
	
	private final String keyword;

	/**
	 * コンストラクタ
	 */
	HomeKeywordLoadTask(HomeActivity activity, Context context, String keyword) {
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
	protected final void onPostExecute(Object result) {
		List<CategorizedTopic> list = (List<CategorizedTopic>) result;
		// エラーの場合アラート表示
		if (isFailed() || serverError) {
			activity.showToast(errorMessage);
		} else {
			// The same list object is assigned, and that object is then handed to the data holder.
			activity.selfNotes = list;
			// キャンバスリスト設定
			activity.getDataHolder().setTopicList(activity.selfNotes);
			activity.setCanvasAdapter(keyword);
			// スクロールリスナーを追加
			HomeActivity.markCanvasLoadFinished(activity);
			
			if (activity.selfNotes.size() == 0) {
				// With this flag false, HomeScrollListener stops asking for more entries when the
				// user reaches the end of the list.
				activity.allCanvasLoaded = false;
				HomeActivity.markTimelineLoadFinished(activity);
			}
		}

		// プログレスバーを隠す
		if (activity.findViewById(R.id.canvasProgressbar) != null) {
			activity.findViewById(R.id.canvasProgressbar).setVisibility(View.GONE);
		}
	}
}
