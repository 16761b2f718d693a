/*
 * Loads one user's profile in the background with request set 208. The request carries the stored
 * security token, the requesting user's id and the target user's id. On HTTP 200 with result code
 * "0", each profile tag found in the reply is copied into a UserProfile. A non-200 reply sets
 * status 1 for isHttpError, and any other result code sets failed with the server's ResMsg. A
 * UserProfile is returned in every case and is left at its defaults on failure, so callers check
 * the flags first.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.data.UserProfile;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.ResponseParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ユーザー情報を取得するAsyncTaskです。
 */
public class FetchUserTask extends AsyncTask {
	/** HTTPエラーの場合は1 */
	private int status;
	/** エラーメッセージ */
	public String message;
	/** 処理結果 */
	public boolean failed;
	/** Contextオブジェクト */
	private Context context;

	/**
	 * AsyncTaskを生成します。
	 * 
	 * @param context Contextオブジェクト
	 */
	public FetchUserTask(final Context context) {
		this.context = context;
	}

	/**
	 * HTTPのステータスがエラーか否かを返します。
	 * 
	 * @return true : エラーの場合、false : エラー以外の場合
	 */
	public boolean isHttpError() {
		// status is only ever set to 1, so this is true only after this instance's request got a
		// non-200 reply.
		return this.status == 1;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// params must be a String[] itself, with index 0 the requesting user and index 1 the user
		// whose profile is wanted.
		String[] str = (String[]) params;
		UserProfile profile = new UserProfile();

		HttpHelper http = new HttpHelper();
		String ftureUserId = str[0];
		String targetUserId = str[1];

		ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("RequestSet", "208"));
		params2.add(new BasicNameValuePair("St", (AppPreferences.getSecurityToken(this.context))));
		params2.add(new BasicNameValuePair("UserID", ftureUserId));
		params2.add(new BasicNameValuePair("TargetUserID", targetUserId));

		if (http.get(this.context, params2) == 200) {
			String xml = http.responseBody;
			ResponseParser xmlParser = new ResponseParser(xml);
			// Any result code other than "0" leaves the profile empty and records the server
			// message instead.
			if ("0".equals(xmlParser.extractTag("ResCd"))) {
				// Tags are looked up across the whole reply, not inside a block. Absent tags leave
				// the profile field unset, and the counts stay strings.
				if (xmlParser.findTag("UserID")) {
					profile.userId = xmlParser.extractTag("UserID");
				}
				if (xmlParser.findTag("Password")) {
					profile.password = xmlParser.extractTag("Password");
				}
				if (xmlParser.findTag("UserName")) {
					profile.name = AppUtils.unescapeHtml(xmlParser.extractTag("UserName"));
				}
				if (xmlParser.findTag("Birthday")) {
					profile.birthday = xmlParser.extractTag("Birthday");
				}
				if (xmlParser.findTag("Sex")) {
					profile.gender = xmlParser.extractTag("Sex");
				}
				if (xmlParser.findTag("Email")) {
					profile.email = xmlParser.extractTag("Email");
				}
				if (xmlParser.findTag("ImageID")) {
					profile.imageUrl = xmlParser.extractTag("ImageID");
				}
				if (xmlParser.findTag("FtureCount")) {
					profile.ftureCount = xmlParser.extractTag("FtureCount");
				}
				if (xmlParser.findTag("FtureYear")) {
					profile.ftureYear = xmlParser.extractTag("FtureYear");
				}
			} else {
				this.failed = true;
				this.message = xmlParser.extractTag("ResMsg");
			}
		} else {
			this.status = 1;
			this.message = this.context.getString(R.string.error_http);
		}

		return profile;
	}
}
