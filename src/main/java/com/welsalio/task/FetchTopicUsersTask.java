/*
 * Requests the users linked to a topic (RequestSet 211) by GET. Each TopicResponse is parsed into
 * a ContentLink holding the topic id, author id, unescaped user name and image id, and the list of
 * these is returned. HTTP failure sets failed to 1 with a localized message. A ResCd other than
 * "0" sets serverError and copies ResMsg. In both cases the returned list is empty, never null.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.data.ContentLink;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.ResponseParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FetchTopicUsersTask extends AsyncTask {
	public int failed;
	public String errorMessage;
	public boolean serverError;
	private Context context;

	public FetchTopicUsersTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String[] params2 = (String[]) params;
		List userList = new ArrayList();
		String returnValue = null;
		int responseCode;
		String userId;

		HttpHelper httpHelper = new HttpHelper();
		userId = AppPreferences.getFtureUserId(this.context);

		// The topic id is the first parameter, so at least one string is required.
		String topicId = params2[0];

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("RequestSet", "211"));
		nameValuePairs.add(new BasicNameValuePair("UserID", userId));
		nameValuePairs.add(new BasicNameValuePair("St",
				AppPreferences.getSecurityToken(this.context)));
		nameValuePairs.add(new BasicNameValuePair("TopicID", topicId));

		responseCode = httpHelper.get(this.context, nameValuePairs);

		if (responseCode != HttpURLConnection.HTTP_OK) {
			this.failed = 1;
			this.errorMessage = this.context.getString(R.string.error_http);
		} else {
			returnValue = httpHelper.responseBody;

			ResponseParser responseParser = new ResponseParser(returnValue);

			if ("0".equals(responseParser.extractTag("ResCd"))) {
				// Each enterTag call moves to the next TopicResponse, and the loop ends when none
				// remain.
				while (responseParser.enterTag("TopicResponse")) {

					String userResponse = null;

					// The element's content is extracted so that a separate parser can look up
					// tags within this one user entry.
					userResponse = responseParser.extractTag("TopicResponse");

					// A null extraction skips the entry without adding anything.
					if (userResponse != null) {
						ResponseParser userResponseParser = new ResponseParser(
								userResponse);

						ContentLink user = new ContentLink();

						if (userResponseParser.findTag("TopicID")) {
							// A non-numeric TopicID throws NumberFormatException, which is not
							// caught here.
							user.topicId = Integer.parseInt(userResponseParser
									.extractTag("TopicID"));
						}
						if (userResponseParser.findTag("AuthorID")) {
							user.authorId = userResponseParser.extractTag("AuthorID");
						}
						if (userResponseParser.findTag("UserName")) {
							user.userName = AppUtils
									.unescapeHtml(userResponseParser
											.extractTag("UserName"));
						}
						if (userResponseParser.findTag("UserImageID")) {
							user.userImageId = userResponseParser
									.extractTag("UserImageID");
						}

						// The entry is added even when none of its tags were present, with default
						// field values.
						userList.add(user);
					}
				}

				// Unlike DeleteTopicTask, the body is logged only on success.
				AppLogger.logAll("return value=",
						returnValue.replace("\r\n", ""));
			} else {
				this.serverError = true;
				this.errorMessage = responseParser.extractTag("ResMsg");
			}
		}
		return userList;
	}

}
