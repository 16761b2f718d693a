/*
 * Loads the authorization page from the auth_url extra in a WebView. TwitterLoginWebViewClient
 * ends this activity with the verifier once the callback address loads.
 */
package com.welsalio;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Twitterの認可画面を表示し、コールバックURLに戻った時点で認証コードを呼び出し元へ返します。
 */
public class TwitterLoginActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_login);
		WebView webView = (WebView) findViewById(R.id.webView);
		// JavaScript is enabled for the authorization page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TwitterLoginWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("auth_url"));
	}
}
