/*
 * Sends an email and password to the server as request set "002" on a background thread. When the
 * reply's result code is "0", it saves the returned user ID and security token, together with the
 * credentials, in AppPreferences. The outcome is reported through the public message and
 * resultError fields and the private httpError flag. doInBackground writes these fields, and
 * callers read them once the task has finished. The raw response body is the task result, or null
 * after a non-200 status.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginTask extends AsyncTask<String, Void, Object> {

	private Context context;

	/**
	 * Holds either the localized HTTP error text or the server's ResMsg, and stays null on
	 * success.
	 */
	public String message;
	public boolean resultError;
	private int httpError;

	public LoginTask(Context context) {
		this.context = context;
	}

	// 通信エラーが存在するかチェック
	public final boolean isHttpError() {
		// httpError is only ever set to 1, after a non-200 status, so this is true exactly in that
		// case.
		return httpError == 1 ? true : false;
	}

	@Override
	protected String doInBackground(String... params) {

		HttpHelper httpHelper = new HttpHelper();
		// params[0] is the email and params[1] the password; fewer than two arguments throws
		// ArrayIndexOutOfBoundsException.
		int status = httpHelper.post(context, getNameValuePairs(context, params[0], params[1]));

		String resultStr = null;

		if (status != HttpStatus.SC_OK) {

			this.httpError = 1;
			this.message = context.getString(R.string.error_http);

		} else {
			resultStr = httpHelper.responseBody;

			ResponseParser xmlParser = new ResponseParser(resultStr);
			String resCode = xmlParser.extractTag("ResCd");

			// Any code other than "0", null included, leaves the stored preferences untouched.
			if (!"0".equals(resCode)) {
				this.resultError = true;
				this.message = xmlParser.extractTag("ResMsg");
			} else {

				// 今回ログイン時に取得したセキュリティトークンに更新する
				String securityToken =  xmlParser.extractTag("St");

				// ユーザーIDを取得する
				String userId =  xmlParser.extractTag("UserID");

				// （ユーザーID,パスワード,セキュリティトークンを保持させる）
				AppPreferences.setFtureUserId(context, userId);
				AppPreferences.setUserEmail(context, params[0]);
				AppPreferences.setUserPassword(context, params[1]);
				AppPreferences.setSecurityToken(context, securityToken);
			}

			// the response carries the security token, so only the result code is logged
			AppLogger.logAll("return value=", resCode);
		}

		return resultStr;
	}

	private List<NameValuePair> getNameValuePairs(Context context,
			String mailAddress, String password) {
		List<NameValuePair> nameValuePairs =
				new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("RequestSet", "002"));
		nameValuePairs.add(new BasicNameValuePair("Email", mailAddress));
		nameValuePairs.add(new BasicNameValuePair("Password", password));
		return nameValuePairs;
	}

}
