/*
 * Category fetch for the note editor whose result handler only reports failure, as a toast, when
 * the task failed or the server returned an error.
 */
package com.welsalio;

import android.content.Context;

import com.welsalio.task.FetchCategoryListTask;

final class NoteEditCategoryLoadTask extends FetchCategoryListTask {
	final NoteEditActivity activity;
	NoteEditCategoryLoadTask(NoteEditActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if(isFailed()||serverError) {
			activity.showToast(activity.getString(R.string.category_get_error));
		}
	}

}
