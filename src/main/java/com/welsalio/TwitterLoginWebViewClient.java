package com.welsalio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Twitterの認可画面を読み込むWebViewClientです。コールバックURLに戻った時点で認証コードを呼び出し元へ返します。
 */
final class TwitterLoginWebViewClient extends WebViewClient {

	final TwitterLoginActivity activity;

	TwitterLoginWebViewClient(TwitterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Reaching the callback address ends the sign-in: with a verifier the user allowed access,
		// without one (denied=) the user refused, which comes back as a cancel.
		if (url != null && url.startsWith(TwitterSettingActivity.CALLBACK_URL)) {
			// Stopped so that the callback address itself is never fetched.
			view.stopLoading();
			String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
			// The starting intent is returned with the verifier added, so the caller receives its
			// own extras back too.
			Intent intent = activity.getIntent();
			intent.putExtra("oauth_verifier", verifier);
			activity.setResult(verifier == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
