/*
 * Sends a delete-topic request (RequestSet 108) by POST, signed with the stored user id and
 * security token, and reports the outcome through public fields. An HTTP status other than 200
 * sets failed to 1 and puts a localized message in errorMessage. A 200 response whose ResCd tag is
 * not "0" sets serverError and copies ResMsg into errorMessage. The method returns the raw
 * response body, or null when the HTTP request failed.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.ResponseParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteTopicTask extends AsyncTask {
	public int failed;
	public String errorMessage;
	public boolean serverError;
	private Context context;

	public DeleteTopicTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String[] params2 = (String[]) params;
		String returnValue = null;
		int responseCode;
		String userId;

		HttpHelper httpHelper = new HttpHelper();
		userId = AppPreferences.getFtureUserId(this.context);

		// The topic id comes from the second parameter; params[0] is not read here, so callers
		// must pass at least two strings or this throws ArrayIndexOutOfBoundsException.
		String topicId = params2[1];

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("RequestSet", "108"));
		nameValuePairs.add(new BasicNameValuePair("UserID", userId));
		nameValuePairs.add(new BasicNameValuePair("St",
				AppPreferences.getSecurityToken(this.context)));
		nameValuePairs.add(new BasicNameValuePair("TopicID", topicId));

		responseCode = httpHelper.post(this.context, nameValuePairs);

		if (responseCode != HttpURLConnection.HTTP_OK) {
			this.failed = 1;
			this.errorMessage = this.context.getString(R.string.error_http);
		} else {
			returnValue = httpHelper.responseBody;

			ResponseParser responseParser = new ResponseParser(returnValue);

			if (!"0".equals(responseParser.extractTag("ResCd"))) {
				this.serverError = true;
				this.errorMessage = responseParser.extractTag("ResMsg");
			}

			// Logging runs after the ResCd check, so the body is logged for server errors as well
			// as successes, with every CR and LF removed.
			AppLogger.logAll("return value=", returnValue.replaceAll("\n|\r",
					""));
		}

		return returnValue;
	}

}
