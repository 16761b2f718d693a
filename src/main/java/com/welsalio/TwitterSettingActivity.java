/*
 * Links a Twitter account through OAuth with twitter4j. onCreate builds a client, fetches a
 * request token for the callback address and starts TwitterLoginActivity. onActivityResult
 * exchanges the returned verifier and that same request token for an access token. It then stores
 * the token and secret in preferences and shows a toast. The activity finishes after every result,
 * so twitter and requestToken only live across one round trip.
 */
package com.welsalio;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter連携の設定画面です。リクエストトークンを取得して認可画面を開き、戻ってきた認証コードを
 * アクセストークンに交換して保存します。
 */
public class TwitterSettingActivity extends BaseActivity {

	final static int TWITTER_AUTH_REQUEST_CODE = 20120212;
	/** 認可後に戻るURL */
	final static String CALLBACK_URL = "http://www.app.example/twitter";

	private Twitter twitter;
	private RequestToken requestToken;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or another request code skips the exchange but still reaches finish.
		if (requestCode == TWITTER_AUTH_REQUEST_CODE && resultCode == RESULT_OK) {
			try {
				// 認証コードからトークンを取得
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken,
						data.getStringExtra("oauth_verifier"));
				AppPreferences.setTwitterOauthToken(this, accessToken.getToken());
				AppPreferences.setTwitterOauthTokenSecret(this, accessToken.getTokenSecret());
				// The caller only gets RESULT_OK once the token and secret are stored; otherwise
				// the default canceled result stays.
				setResult(RESULT_OK, data);
				Toast.makeText(this, getString(R.string.auth_success), Toast.LENGTH_SHORT).show();
			} catch (TwitterException e) {
				AppLogger.logError("TwitterSettingActivity", e);
				Toast.makeText(this, getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
		builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
		twitter = new TwitterFactory(builder.build()).getInstance();
		try {
			// The address given here is the one TwitterLoginWebViewClient watches for to end the
			// sign-in.
			requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
			Intent intent = new Intent(this, TwitterLoginActivity.class);
			intent.putExtra("auth_url", requestToken.getAuthorizationURL());
			startActivityForResult(intent, TWITTER_AUTH_REQUEST_CODE);
		} catch (TwitterException e) {
			AppLogger.logError("TwitterSettingActivity", e);
			Toast.makeText(this, getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
			// Without a request token there is nothing to authorize, so the screen closes at once.
			finish();
		}
	}
}
