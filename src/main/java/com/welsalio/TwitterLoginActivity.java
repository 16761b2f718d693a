package com.welsalio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Twitterの認可画面を表示し、コールバックURLに戻った時点で認証コードを呼び出し元へ返します。
 */
public class TwitterLoginActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_login);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Reaching the callback address means the user allowed access.
				if (url != null && url.startsWith(TwitterSettingActivity.CALLBACK_URL)) {
					view.stopLoading();
					Intent intent = getIntent();
					intent.putExtra("oauth_verifier", Uri.parse(url).getQueryParameter("oauth_verifier"));
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		webView.loadUrl(getIntent().getStringExtra("auth_url"));
	}
}
