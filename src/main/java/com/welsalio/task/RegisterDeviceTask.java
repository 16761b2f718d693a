/*
 * Registers a device token for a user (RequestSet 109, OsKind 2) by POST. The caller supplies the
 * user id as params[0] and the token as params[1]; unlike most tasks here, the user id is not read
 * from AppPreferences. HTTP failure sets failed to 1, and a ResCd other than "0" sets serverError.
 * The method returns the raw body, or null on HTTP failure.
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

public class RegisterDeviceTask extends AsyncTask {

	public int failed;
	public boolean serverError;
	private Context context;
	private String errorMessage;

	public RegisterDeviceTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String[] params2 = (String[]) params;
		String returnValue = null;
		int responseCode;
		HttpHelper httpHelper = new HttpHelper();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("RequestSet", "109"));
		nameValuePairs.add(new BasicNameValuePair("St",
				AppPreferences.getSecurityToken(this.context)));
		// At least two strings are required, user id first and token second.
		nameValuePairs.add(new BasicNameValuePair("UserID", params2[0]));
		nameValuePairs.add(new BasicNameValuePair("OsKind", "2"));
		nameValuePairs.add(new BasicNameValuePair("DeviceToken", params2[1]));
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
			// Every CR and LF is removed before logging, whether the server reported success or an
			// error.
			AppLogger.logMessage("return value="
					+ returnValue.replaceAll("\r|\n", ""));
		}
		return returnValue;
	}

}
