/*
 * Unregisters a device token for a user (RequestSet 110, OsKind 2) by POST, using the same
 * parameter order as RegisterDeviceTask: params[0] is the user id and params[1] the token. An HTTP
 * status other than 200 sets failed, which isFailed() exposes, and a localized errorMessage. A
 * ResCd other than "0" sets serverError and copies ResMsg. The method returns the raw body, or
 * null on HTTP failure.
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

public class UnregisterDeviceTask extends AsyncTask {
	private Context context;
	private int failed;
	public String errorMessage;
	public boolean serverError;

	public UnregisterDeviceTask(Context context) {
		this.context = context;
	}

	/**
	 * This is true only after an HTTP status other than 200; server-side errors are reported
	 * through serverError.
	 */
	public final boolean isFailed() {
		return this.failed == 1;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String[] params2 = (String[]) params;
		String returnValue = null;
		int responseCode;
		HttpHelper httpHelper = new HttpHelper();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("RequestSet", "110"));
		nameValuePairs.add(new BasicNameValuePair("St",
				AppPreferences.getSecurityToken(this.context)));
		// Both values must be supplied, or indexing throws ArrayIndexOutOfBoundsException.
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
			// Every CR and LF is removed before logging; this runs for server errors as well as
			// successes.
			AppLogger.logMessage("return value="
					+ returnValue.replaceAll("\r|\n", ""));
		}
		return returnValue;
	}

}
