/*
 * Exchanges the stored Facebook access token through the Graph API token endpoint on a background
 * thread. It builds the query URL, sends it with HttpRequest and splits the response into
 * key=value parts. For a part starting with access_token= it stores the new token and records the
 * constructor's authDate as the last auth date. The task returns null in every case, and an
 * IOException is printed and leaves the preferences untouched.
 */
package com.welsalio;

import android.os.AsyncTask;

import com.welsalio.net.HttpRequest;
import com.welsalio.util.AppPreferences;

import java.io.IOException;

final class FacebookTokenTask extends AsyncTask {
	private final String authDate;
	final SplashActivity activity;

	FacebookTokenTask(SplashActivity activity, String authDate) {
		this.activity = activity;
		this.authDate = authDate;

	}

	@Override
	protected Object doInBackground(Object... params) {
		return exchangeToken();
	}

	private String exchangeToken() {
		String query = new StringBuilder("https://graph.facebook.com/oauth/access_token?")
				.append("client_id=").append("YOUR_FACEBOOK_APP_ID").append("&")
				.append("client_secret=").append("YOUR_FACEBOOK_APP_SECRET").append("&")
				.append("fb_exchange_token=").append(AppPreferences.getFacebookAccessToken(activity)).append("&")
				.append("grant_type=").append("fb_exchange_token")
				.toString();
		HttpRequest request = new HttpRequest("", "", query);
		try {
			request.execute();
			String response = request.getResponse();
			// The response is read as form-encoded pairs; for example "a=1&access_token=abc"
			// yields the parts "a=1" and "access_token=abc", and only the second is used.
			String[] array = response.split("&");
			for (String part : array) {
				if (part.startsWith("access_token=")) {
					// replace strips every occurrence of the prefix from the part, not only the
					// leading one, leaving "abc" in the example above.
					AppPreferences.setFacebookAccessToken(activity,part.replace("access_token=", ""));
					// Stores the date the caller passed (today) as the last auth date.
					AppPreferences.setFacebookLastAuthDate(activity,authDate);


				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}


}
