/*
 * Builds a twitter4j Twitter client from the OAuth access token and secret stored in
 * AppPreferences, together with fixed consumer credentials.
 */
package com.welsalio.util;

import android.content.Context;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter クライアントを生成するユーティリティ。
 *
 */
public final class TwitterClientFactory {

	public TwitterClientFactory() {
		super();
	}

	public static Twitter createClient(final Context context) {
		Twitter twitter = null;
		String token = AppPreferences.getTwitterOauthToken(context);
		String tokenSecret = AppPreferences.getTwitterOauthTokenSecret(context);
		// Both stored values default to the empty string, so this returns null until both token
		// and secret have been saved.
		if (!token.equals("") && !tokenSecret.equals("")) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
			builder
					.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

			builder.setOAuthAccessToken(token);
			builder.setOAuthAccessTokenSecret(tokenSecret);
			twitter = new TwitterFactory(builder.build()).getInstance();
		}
		return twitter;
	}
}
