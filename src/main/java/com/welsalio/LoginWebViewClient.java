/*
 * Watches page loads in the login WebView. Each page start shows a spinner dialog, which the next
 * start or finish dismisses. When a started URL begins with the app's redirect prefix carrying a
 * code, the client stops loading, returns the text after "?code=" in the "code" extra with
 * RESULT_OK, and finishes the activity.
 */
package com.welsalio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsalio.util.AppLogger;

/**
 * ログインURLの読み込みを処理するWebViewClientです。
 */
final class LoginWebViewClient extends WebViewClient {

	final FaceBookLoginActivity activity;
	
	private final WebView webView;

	/**
	 * This holds at most one dialog; it is null when none is showing.
	 */
	private ProgressDialog progressDialog;

	/**
	 * コンストラクタ
	 * @param webView
	 */
	LoginWebViewClient(FaceBookLoginActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/*
	 * (非 Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		hideProgressDialog();
	}

	/*
	 * (非 Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// Any earlier dialog is dismissed first, so a chain of redirects never stacks spinners.
		hideProgressDialog();

		// No new dialog is created once the activity is finishing.
		if (!activity.isFinishing()) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("ロード中...");
			progressDialog.show();
		}

		// 認可コードを含むクエリはログに出さない
		String loggedUrl = url;
		// Only the part before the first '?' is logged, for example a page with query parameters
		// is logged by its path alone.
		if (loggedUrl != null && loggedUrl.indexOf('?') >= 0) {
			loggedUrl = loggedUrl.substring(0, loggedUrl.indexOf('?'));
		}
		AppLogger.log("onPageStarted=" + loggedUrl);

		if (url != null && url.startsWith("http://www.app.example/?code=")) {
			webView.stopLoading();

			// This takes everything after the first "?code=", including any later parameters, for
			// example "abc&state=x" stays whole.
			String code = url.split("\\?code=")[1];
			Intent intent = activity.getIntent();
			intent.putExtra("code", code);
			activity.setResult(Activity.RESULT_OK, intent);

			// The dialog is dismissed before finishing, because hideProgressDialog does nothing
			// once isFinishing() is true.
			hideProgressDialog();
			activity.finish();
		}
	}

	/**
	 * プログレス・ダイアログを隠します。
	 */
	private void hideProgressDialog() {
		// Once the activity is finishing, the dialog and its reference are left untouched.
		if (progressDialog != null && !activity.isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
