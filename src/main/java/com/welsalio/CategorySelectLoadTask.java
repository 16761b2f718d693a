/*
 * Runs after the inherited category fetch completes. It either reports a failure with a short
 * toast or has the activity build its views from the loaded categories.
 */
package com.welsalio;

import android.content.Context;
import android.widget.Toast;

import com.welsalio.task.FetchCategoryListTask;

/**
 * カテゴリの読み込みタスクです。
 */
final class CategorySelectLoadTask extends FetchCategoryListTask {

	final CategorySelectActivity activity;

	/**
	 * コンストラクタ
	 */
	CategorySelectLoadTask(CategorySelectActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// Either flag counts as failure, and initViews runs only on success, so after a failure
		// the screen is never built.
		if (isFailed() || serverError) {
			Toast.makeText(activity, activity.getString(R.string.category_get_error), Toast.LENGTH_SHORT).show();
		}
		else {
			activity.initViews();
		}
	}
}
