/*
 * Fetches the user's action notifications from the server in the background and returns them as a
 * list of Notification objects, one per TopicResponse element that has content. A non-200 HTTP
 * status sets the error code and a generic message. A server result code other than "0" sets
 * failed and keeps the server's ResMsg, so callers check both after the task ends. On success it
 * also prunes the locally stored notification history down to the entries the server still
 * returns.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.data.Notification;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActionListTask extends AsyncTask {
	private Context context;
	public String message;
	public boolean failed;
	public ActionListTask(Context context){
		this.context = context;
	}
	
    private int errorCode;
    
    public final boolean isErrorCode() {
    	return errorCode == 1;
    }

    @Override
    protected Object doInBackground(Object... params) {
		// params must hold strings: the first is the user ID, and the optional second is an
		// interval that is sent only when present.
		String[] contents = (String[])params;
		List<Notification> notificationList = new ArrayList<Notification>();
		HttpHelper helper = new HttpHelper(); 
		
		String userId = contents.length > 0 ? contents[0] : null;
		String interval = contents.length > 1 ? contents[1] : null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("RequestSet", "207"));
		pairs.add(new BasicNameValuePair("UserID", userId));
		pairs.add(new BasicNameValuePair("St", AppPreferences.getSecurityToken(context)));
		if (interval != null) {
			pairs.add(new BasicNameValuePair("Interval", interval));
		}
		// The response body is read only when the returned status is 200.
		final int code = helper.get(context, pairs);
		if (code != 200) {
			errorCode = 1;
			message = context.getString(R.string.error_http);
		} else {
			String data = helper.responseBody;
			ResponseParser responseParser = new ResponseParser(data);
			if ("0".equals(responseParser.extractTag("ResCd"))) { 
            	while (responseParser.enterTag("TopicResponse")) {
            		String content = responseParser.extractTag("TopicResponse"); 
            		if (content != null){
            			ResponseParser parser = new ResponseParser(content);
            			Notification m = new Notification();
                		// Each field is set only when its tag is present; Integer.parseInt throws
                		// on a non-numeric ID, and nothing here catches it.
                		if (parser.findTag("ActionID"))
                			m.actionId = Integer.parseInt(parser.extractTag("ActionID"));
                		if (parser.findTag("TopicID"))
                			m.topicId = Integer.parseInt(parser.extractTag("TopicID"));
                		if (parser.findTag("UserName"))
                			m.userName = parser.extractTag("UserName");
                		if (parser.findTag("TopicTitle"))
                			m.topicTitle = parser.extractTag("TopicTitle");
                		if (parser.findTag("LastUpdateDate"))
                			m.lastUpdateDate = parser.extractTag("LastUpdateDate");
                		if (parser.findTag("LastReadDate"))
                			m.lastReadDate = parser.extractTag("LastReadDate");
                		if (parser.findTag("ScheduleDate"))
                			m.scheduleDate = parser.extractTag("ScheduleDate");
                		notificationList.add(m);
            		}
            	}
					
				AppLogger.logAll("return value=", data.replaceAll("\n|\r", ""));
				// Drop stored notifications that the server no longer returns
				Map<String, Notification> m = AppPreferences.getNotificationHistory(context);
				// After each returned notification's serialized form is removed, the keys left in
				// idList are the stale ones; idList.remove drops at most one matching key per
				// notification.
				ArrayList<String> idList = new ArrayList<String>(m.keySet());
				for (Notification ni : notificationList) {
					idList.remove(AppPreferences.serializeNotification(ni));
				}
				// The history is rewritten only when at least one key was removed, so an unchanged
				// history is not saved again.
				if (idList.size() > 0) {
					for (String key : idList) {
						m.remove(key);
					}
					AppPreferences.saveNotifications(context, m.values());
				}
			} else {
				failed = true;
				message = responseParser.extractTag("ResMsg");
			}	
		}
		return notificationList;
    }
}
