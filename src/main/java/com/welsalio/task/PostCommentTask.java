/*
 * Posts a comment (RequestSet 107, CommentType 1) on a topic by POST and returns a Comment built
 * from the server's CommentResponse. On HTTP failure it returns null and sets failed with a
 * localized message. On a ResCd other than "0" it returns null and sets serverError with the
 * copied ResMsg. A success without a readable CommentResponse returns an empty Comment, not null.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.data.Comment;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.ResponseParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostCommentTask extends AsyncTask {
	public int failed;
	public String errorMessage;
	public boolean serverError;
	private Context context;

	public PostCommentTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String[] params2 = (String[]) params;
		Comment returnValue = new Comment();
		int responseCode;
		String userId;

		HttpHelper httpHelper = new HttpHelper();
		userId = AppPreferences.getFtureUserId(this.context);

		// The parameters are topicId, text and date in that order. All three are required; fewer
		// strings throw ArrayIndexOutOfBoundsException.
		String topicId = params2[0];
		String text = params2[1];
		String date = params2[2];

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("RequestSet", "107"));
		nameValuePairs.add(new BasicNameValuePair("UserID", userId));
		nameValuePairs.add(new BasicNameValuePair("St",
				AppPreferences.getSecurityToken(this.context)));
		nameValuePairs.add(new BasicNameValuePair("TopicID", topicId));
		nameValuePairs.add(new BasicNameValuePair("CommentType",
				Integer.toString(1)));
		nameValuePairs.add(new BasicNameValuePair("Text", text));
		nameValuePairs.add(new BasicNameValuePair("Date", date));

		responseCode = httpHelper.post(this.context, nameValuePairs);

		if (responseCode != HttpURLConnection.HTTP_OK) {
			this.failed = 1;
			this.errorMessage = this.context.getString(R.string.error_http);
			// A null return lets callers tell failure apart from success; errorMessage and the
			// flags say which kind of failure it was.
			returnValue = null;
		} else {
			String result = httpHelper.responseBody;

			ResponseParser responseParser = new ResponseParser(result);

			if (!"0".equals(responseParser.extractTag("ResCd"))) {
				this.serverError = true;
				this.errorMessage = responseParser.extractTag("ResMsg");
				returnValue = null;
			} else {
				// Only the first CommentResponse is read.
				if (responseParser.enterTag("CommentResponse")) {
					String commentResponse = responseParser
							.extractTag("CommentResponse");
					// A null extraction leaves returnValue as the empty Comment created at the
					// start.
					if (commentResponse != null) {
						ResponseParser commentResponseParser = new ResponseParser(
								commentResponse);

						if (commentResponseParser.findTag("CommentID")) {
							returnValue.commentId = commentResponseParser
									.extractTag("CommentID");
						}
						if (commentResponseParser.findTag("AuthorID")) {
							returnValue.authorId = commentResponseParser.extractTag("AuthorID");
						}
						if (commentResponseParser.findTag("UserName")) {
							// User name and text are HTML-unescaped; ids and date are stored raw.
							returnValue.userName = AppUtils
									.unescapeHtml(commentResponseParser
											.extractTag("UserName"));
						}
						if (commentResponseParser.findTag("UserImageID")) {
							returnValue.userImageId = commentResponseParser
									.extractTag("UserImageID");
						}
						if (commentResponseParser.findTag("Text")) {
							returnValue.text = AppUtils
									.unescapeHtml(commentResponseParser
											.extractTag("Text"));
						}
						if (commentResponseParser.findTag("Date")) {
							returnValue.date = commentResponseParser
									.extractTag("Date");
						}
					}
				}
				// The body is logged only on success, with CRLF pairs removed.
				AppLogger.logAll("return value=",
						result.replace("\r\n", ""));
			}
		}

		return returnValue;
	}

}
