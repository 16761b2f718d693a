/*
 * Fetches the category list through the FetchCategoryListTask base and, when the fetch ends,
 * reports a failure as a toast on the owning NoteAddActivity.
 */
package com.welsalio;

import android.content.Context;

import com.welsalio.task.FetchCategoryListTask;

/**
 * カテゴリ一覧取得処理
 */
final class CategoryLoadTask extends FetchCategoryListTask {
	/** 親クラス */
	final NoteAddActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 呼び出し元アクティビティ
	 * @param context コンテキスト
	 */
	CategoryLoadTask(NoteAddActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}


	/**
	 * 取得に失敗した場合はエラーを表示する
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// A failure flagged by the base task and a server-side error give the same message; on
		// success nothing is done here.
		if (this.isFailed() == true || this.serverError == true) {
			this.activity.showToast(this.activity.getString(R.string.category_get_error));
		}
	}
}
