/*
 * Appends a page of another user's topics. An empty page marks the end of the data, a non-empty
 * page goes into both activity.topics and the list adapter, and errors show a toast. In every case
 * the progress bar is hidden afterwards if it can be found.
 */
package com.welsalio;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welsalio.custom.DragItemListView;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.task.FetchTopicListTask;
import com.welsalio.util.AppLogger;

import java.util.List;

final class OthersHomeLoadTask extends FetchTopicListTask {
	final OthersHomeActivity activity;
	OthersHomeLoadTask(OthersHomeActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onPostExecute(Object result) {
        final List notes1 = (List) result;
        if(!this.isFailed()&&!this.serverError) {
            // An empty list from a successful request is how the end is detected, and it is passed
            // to markReachedEnd.
            if(notes1.size()==0) {
            	OthersHomeActivity.markReachedEnd(activity);
                AppLogger.logAll("OthersHome","mNoDataflag");
            } else {
            	final DragItemListView listview = (DragItemListView) activity.canvasScreen.findViewById(R.id.canvasListView);
            	// Topics are appended only when the list already has an adapter.
            	if(listview.getAdapter()!=null) {
                    final CanvasRowAdapter adapter = (CanvasRowAdapter) listview.getAdapter();
                    for(int i=0;i<notes1.size(); i++) {
                    	final CategorizedTopic topic = (CategorizedTopic) notes1.get(i);
                    	activity.topics.add(topic);
                    	// The no field holds the topic's index in activity.topics: with 10 topics
                    	// already held, a page of 3 gets 10, 11 and 12.
                    	topic.no = activity.topics.size()-1;
                    	adapter.add(topic);
                    }
                    AppLogger.logAll("OthersHome","mCanvas",Integer.toString(activity.topics.size()));
                    // A single notify after the loop refreshes the list once per page instead of
                    // once per topic.
                    adapter.notifyDataSetChanged();
            	}
            }
        } else {
            Toast.makeText(activity,errorMessage, Toast.LENGTH_SHORT).show();
        }
        AppLogger.logAll("OthersHome","onPost");
        // The bar is looked up by id and may not be present; when it is absent, the code only
        // logs.
        if((activity.findViewById(R.id.canvasProgressbar)!=null)) {
            activity.findViewById(R.id.canvasProgressbar).setVisibility(View.GONE);
            AppLogger.logAll("OthersHome","gone");
        } else {
            AppLogger.logAll("OthersHome","notgone");
        }

	}

}
