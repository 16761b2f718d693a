/*
 * Finishes the recommendation upload started by ConfirmDownloadListener. After a short pause it
 * always removes the staged image folder, whatever the outcome. It then either shows the task's
 * error message or reports success and closes the canvas activity.
 */
package com.welsalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welsalio.task.TopicPostTask;
import com.welsalio.util.AppPreferences;

import java.io.File;

final class RecommendDownloadTask extends TopicPostTask {
    final RecommendCanvasAdapter adapter;

    RecommendDownloadTask(RecommendCanvasAdapter outerAdapter, Context context) {
        super(context);
        adapter = outerAdapter;
    }

    @Override
	protected final void onPostExecute(Object result) {
        adapter.activity.pauseBriefly();
        // Each staged file is deleted first, because File.delete removes a directory only when it
        // is empty.
        File tempDir = new File(AppPreferences.imageDir);
        File[] fileList = tempDir.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                fileList[i].delete();
            }
        }
        tempDir.delete();
        if (isHttpError() || resultError) {
            Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.note_recommend_complete), Toast.LENGTH_SHORT).show();
            // The activity returns RESULT_OK together with its own launch intent before it
            // finishes.
            Intent intent = adapter.activity.getIntent();
            adapter.activity.setResult(Activity.RESULT_OK, intent);
            adapter.activity.finish();
        }
    }
}
