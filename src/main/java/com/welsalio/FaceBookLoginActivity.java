/*
 * Hosts a WebView that opens the Facebook mobile OAuth dialog with a fixed client id, redirect
 * address and scopes. JavaScript, zoom, file access and multiple windows are turned on. A
 * LoginWebViewClient, given this activity and the view, is set as the view's client before the
 * page loads.
 */
package com.welsalio;

import android.os.Bundle;
import android.webkit.WebView;

import com.welsalio.util.AppLogger;

public class FaceBookLoginActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        setContentView(R.layout.social_login);
		WebView webView = (WebView)findViewById(R.id.webView);

	      // The settings are changed only when the WebView returns a settings object.
	      if (webView.getSettings() != null) {

	    	  webView.getSettings().setBuiltInZoomControls(true);
	    	  webView.getSettings().setSupportZoom(true);
	    	  
	    	  webView.getSettings().setJavaScriptEnabled(true);
	    	  webView.getSettings().setLoadWithOverviewMode(true);
	    	  webView.getSettings().setAllowFileAccess(true);
	    	  webView.getSettings().setSupportMultipleWindows(true);
	      }

	      webView.setWebViewClient(new LoginWebViewClient(this, webView));
		String authUrl = "https://m.facebook.com/dialog/oauth?client_id=YOUR_FACEBOOK_APP_ID&redirect_uri=http://www.app.example/&scope=publish_stream,user_birthday,email";

		webView.loadUrl(authUrl);		
		
		AppLogger.logMessage("FacebookAuthorize#onCreate");
	}
}
