/*
 * Sends request set 206 for the user ID stored in preferences and turns each TopicResponse element
 * into a Photo that holds author details and the whole days left until its ExpiryDate. The execute
 * arguments are not read. A non-200 status sets errorCode to 1 with a generic message. A result
 * code other than "0" sets failed and keeps the server's ResMsg.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.data.Photo;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.ResponseParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExpiringAuthorTask extends AsyncTask {
	private Context context;
	public String message;
	public boolean failed;
	public int errorCode;
	
	public ExpiringAuthorTask(Context context){
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		List<Photo> photos = new ArrayList<Photo>();
		
		HttpHelper helper = new HttpHelper();
		String userId = null;
		final Context context2 = context;
		userId = AppPreferences.getFtureUserId(context);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("RequestSet", "206"));
		pairs.add(new BasicNameValuePair("UserID", userId));
		pairs.add(new BasicNameValuePair("St", AppPreferences.getSecurityToken(context2)));

		final int code = helper.get(context, pairs);
		if (code != 200) {
			errorCode = 1;
			message = context.getString(R.string.error_http);
		} else {
			final String data = helper.responseBody;
			ResponseParser responseParser = new ResponseParser(data);
			if ("0".equals(responseParser.extractTag("ResCd"))) {
				// today is taken once, so every entry is measured against the same instant.
				Date today = new Date();
				while (responseParser.enterTag("TopicResponse")) {
					String content = responseParser.extractTag("TopicResponse");
					if (content != null){
						ResponseParser parser = new ResponseParser(content);
						Photo p = new Photo();
						p.authorId = parser.extractTag("AuthorID");
						p.userName = AppUtils.unescapeHtml(parser.extractTag("UserName"));
						p.userImageId = parser.extractTag("UserImageID");
						p.categoryName = AppUtils.unescapeHtml(parser.extractTag("CategoryName"));
						// Whole days left until the expiry date
						p.daysLeft = (int)((AppUtils.parseDateTime(parser.extractTag("ExpiryDate")).getTime()-today.getTime())/(24*60*60*1000));
						// The daysLeft division above truncates toward zero: an expiry 36 hours
						// ahead gives 1.5 days and stores 1, and one 12 hours past gives -0.5 and
						// stores 0, so an entry can show 0 days after it has expired.
						photos.add(p);
					}
				}
				AppLogger.logAll("return value=", data.replaceAll("\n|\r", ""));
			} else {
				failed = true;
				message = responseParser.extractTag("ResMsg");
			}
		}
		return photos;
	}
}
