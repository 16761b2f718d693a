/*
 * Fetches a topic list with request set 201 in the background while an indeterminate progress
 * dialog is shown, and returns the parsed topics. Each TopicResponse element becomes a Topic.
 * Those whose RecommendType maps to 3 are not returned directly but are attached as
 * recommendations to the listed topic they relate to. The dialog is created in onPreExecute and
 * cancelled through ProgressDismissListener or dismissProgress, both of which read progressDialog.
 * A non-200 status sets errorCode to 1, and a result code other than "0" sets failed with ResMsg.
 */
package com.welsalio.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.data.Topic;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TopicListTask extends AsyncTask {
	private Context context;
	public String message;
	public boolean failed;
	public TopicListTask(Context context){
		this.context = context;
	}
	
	/**
	 * Package-private so ProgressDismissListener can reach it; it stays null until onPreExecute
	 * runs.
	 */
	ProgressDialog progressDialog = null;
	
    @Override
    protected void onPreExecute() {
    	// AsyncTask runs onPreExecute on the UI thread before doInBackground starts, so the dialog
    	// is built and shown here.
    	progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.loading));
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		// The listener is attached after show() and calls cancel on this same dialog when it is
		// dismissed.
		progressDialog.setOnDismissListener(new ProgressDismissListener(this));
    }
    
    private int errorCode;
    
    public final boolean isErrorCode() {
    	return errorCode == 1;
    }
    
    /**
     * Does nothing if onPreExecute has not yet created the dialog.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
        	progressDialog.cancel();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
		// All five params are optional, in the order user ID, target user ID, location, view
		// pattern and option; any missing one becomes a null pair value.
		String[] contents = (String[])params;
		List<Topic> list = new ArrayList<Topic>();
		
		String userId, targetUserId, location, viewPattern, option;
		userId = contents.length > 0 ? contents[0] : null;
		targetUserId = contents.length > 1 ? contents[1] : null;
		location = contents.length > 2 ? contents[2] : null;
		viewPattern = contents.length > 3 ? contents[3] : null;
		option = contents.length > 4 ? contents[4] : null;
		
		HttpHelper helper = new HttpHelper();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("RequestSet", "201"));
		pairs.add(new BasicNameValuePair("St", AppPreferences.getSecurityToken(context)));
		pairs.add(new BasicNameValuePair("UserID", userId));
		pairs.add(new BasicNameValuePair("TargetUserID", targetUserId));
		pairs.add(new BasicNameValuePair("ViewPattern", viewPattern));					
		pairs.add(new BasicNameValuePair("Location", location));
		pairs.add(new BasicNameValuePair("Option", option));
		final int code = helper.get(context, pairs);
		if (code != 200) {
			errorCode = 1;
			message = context.getString(R.string.error_http);
		} else {			
			String data = helper.responseBody;
			ResponseParser responseParser = new ResponseParser(data);
			if ("0".equals(responseParser.extractTag("ResCd"))) {
				// Recommended topics (type 3) are attached to the topic they relate to
				Map<Integer, Topic> topicMap = new HashMap<Integer, Topic>();
				while (responseParser.enterTag("TopicResponse")) {
					Topic m = new Topic();
					String content = responseParser.extractTag("TopicResponse");
					if (content != null) {
						ResponseParser parser = new ResponseParser(content);
						if (parser.findTag("TopicID"))
							m.topicId = Integer.parseInt(parser.extractTag("TopicID"));
						if (parser.findTag("TargetUserID"))
							m.targetUserId = parser.extractTag("TargetUserID");
						if(parser.findTag("TopicKind"))
							m.topicKind = parser.extractTag("TopicKind");
						if (parser.findTag("AuthorID"))
							m.authorId = parser.extractTag("AuthorID");
						if (parser.findTag("UserName"))
							m.authorName = AppUtils.unescapeHtml(parser.extractTag("UserName"));
						if (parser.findTag("UserImageID"))
							m.authorImageId = parser.extractTag("UserImageID");
						if (parser.findTag("CategoryName")) {
							String catName = parser.extractTag("CategoryName");
							// A value like "A B C" keeps only A and B, and a value with no space
							// leaves category2 empty.
							String[] names = catName.split(" ");
							m.category1 = AppUtils.unescapeHtml(names[0]);
							m.category2 = names.length > 1 ? AppUtils.unescapeHtml(names[1]) : "";
						}
						if (parser.findTag("Title"))
							m.title = AppUtils.unescapeHtml(parser.extractTag("Title"));
						if (parser.findTag("Text"))
							m.description = AppUtils.unescapeHtml(parser.extractTag("Text"));
						if (parser.findTag("Date"))
							m.updateDate = parser.extractTag("Date");
						if (parser.findTag("ScheduleDate"))
							m.scheduledDate = parser.extractTag("ScheduleDate");
						if (parser.findTag("ScheduleDateUserID"))
							m.scheduledDateUserId = parser.extractTag("ScheduleDateUserID");
						if (parser.findTag("IsShareDate"))
							m.status = parser.extractTag("IsShareDate");
						if (parser.findTag("Location"))
							m.location = parser.extractTag("Location");
						if (parser.findTag("MapImages"))
							m.mapImageUrl = parser.extractTag("MapImages");
						// Image IDs are read by entering ImageID tags on the topic's own parser
						// until enterTag finds no more.
						if (parser.findTag("Images"))
							while (parser.enterTag("ImageID")) {
								String imgData = parser.extractTag("ImageID");
								m.appendImageUrl(imgData);
							}
						if (parser.findTag("OriginalAuthorID"))
							m.originalAuthorId = parser.extractTag("OriginalAuthorID");
						if (parser.findTag("OriginalAuthorName"))
							m.originalAuthorName = parser.extractTag("OriginalAuthorName");
						if (parser.findTag("BeforeAuthorID"))
							m.beforeAuthorId = parser.extractTag("BeforeAuthorID");
						if (parser.findTag("BeforeAuthorName"))
							m.beforeAuthorName = parser.extractTag("BeforeAuthorName");
						if (parser.findTag("ClipCount"))
							m.clipCount = Integer.parseInt(parser.extractTag("ClipCount"));
						if (parser.findTag("ReadCount"))
							m.readCount = Integer.parseInt(parser.extractTag("ReadCount"));
						if (parser.findTag("CommentCount"))
							m.commentCount = Integer.parseInt(parser.extractTag("CommentCount"));
						if(parser.findTag("LastUpdateDate"))
							m.lastUpdateDate = parser.extractTag("LastUpdateDate");
						if (parser.findTag("Feeling") && "L".equals(parser.extractTag("Feeling")))
							m.count = 1;
						if (parser.findTag("LookLimits"))
							m.lookLimits = parser.extractTag("LookLimits");
						if (parser.findTag("RelationID"))
							m.relationNoteId = Integer.parseInt(parser.extractTag("RelationID"));
						if (parser.findTag("RecommendType")) {
							String type = parser.extractTag("RecommendType");
							m.type = "T".equals(type) ? 1 : "N".equals(type) ? 2 : "F".equals(type) ? 3 : 0; 
						}
						// Type 3 topics are held back in topicMap, keyed by topicId; a second type
						// 3 topic with the same ID replaces the first.
						if (m.type != 3) {
							list.add(m);
						} else {
							topicMap.put(m.topicId, m);
						}
						
						// TopicType is read after m is stored, which still takes effect because
						// list and topicMap hold the same object.
						if (parser.findTag("TopicType"))
							m.topicType=parser.extractTag("TopicType");
					}
				}
				// Each held-back recommendation is attached to every listed topic of type 0 whose
				// topicId equals its relationNoteId. For example, a recommendation with RelationID
				// 12 goes to topic 12 if that topic has no RecommendType, but not if its type is
				// "T". A recommendation with RelationID 0, or with no match, is left out of the
				// result.
				if (topicMap.size() > 0) {
					for (Integer key : topicMap.keySet()) {
						Topic rcm = topicMap.get(key);
						for (Topic topic : list) {
							if (rcm.relationNoteId != 0 && topic.topicId == rcm.relationNoteId && topic.type == 0) {
								topic.addRecommend(rcm);
							}
						}
					}
				}
			} else {
				failed = true;
				message = responseParser.extractTag("ResMsg");
			}				
			// The body is logged whether or not ResCd was "0".
			AppLogger.logAll("return value=", data.replaceAll("\n|\r", ""));
		}
		return list;
	}
}
