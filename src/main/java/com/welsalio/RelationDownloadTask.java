/*
 * Finishes a topic update started from the relation dialog. After pauseBriefly it deletes every
 * staged file and the image directory, whatever the result. On error it toasts the task message.
 * On success it copies the returned topic into the matching entry of the activity's topic list,
 * toasts completion, sets RESULT_OK and finishes the activity.
 */
package com.welsalio;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.welsalio.data.CategorizedTopic;
import com.welsalio.data.Topic;
import com.welsalio.task.TopicUpdateTask;
import com.welsalio.util.AppPreferences;

import java.io.File;
import java.util.List;

final class RelationDownloadTask extends TopicUpdateTask {
	final RelationCanvasRowAdapter adapter;

	RelationDownloadTask(RelationCanvasRowAdapter canvasRowAdapter2, Context current) {
		super(current);
		adapter = canvasRowAdapter2;
	}

	@Override
	protected void onPostExecute(Object result) {
		Topic obj = (Topic) result;
		adapter.activity.pauseBriefly();
		File dir = new File(AppPreferences.imageDir);
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		// A directory can only be deleted once it is empty, hence the files are removed first.
		dir.delete();
		if (isHttpError() || resultError) {
			Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT).show();
		} else {
			List<CategorizedTopic> topics = adapter.activity
					.getDataHolder().getTopicList();
			for (CategorizedTopic t : topics) {
				// Only the first topic with the same topicId is updated; with no match the list is
				// left unchanged but the activity still finishes.
				if (t.topicId == obj.topicId) {
					t.copyFrom(obj);
					break;
				}
			}
			Toast.makeText(adapter.activity, adapter.activity.getString(R.string.note_relation_complete),
					Toast.LENGTH_SHORT).show();
			adapter.activity.setResult(Activity.RESULT_OK);
			adapter.activity.finish();
		}
	}
}
