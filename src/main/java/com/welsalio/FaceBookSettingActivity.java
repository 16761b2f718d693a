/*
 * Runs the Facebook sign-in flow. onCreate starts FaceBookLoginActivity for a result.
 * onActivityResult exchanges the returned code for an access token, then exchanges that token
 * again with grant_type fb_exchange_token, saving each token it finds to AppPreferences. On
 * success it returns RESULT_OK and shows a toast, then finishes.
 */
package com.welsalio;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welsalio.net.HttpRequest;
import com.welsalio.util.AppPreferences;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class FaceBookSettingActivity extends BaseActivity {

	/**
	 * The request code is checked in onActivityResult, so only the login screen's result is
	 * handled.
	 */
	final static int FACEBOOK_AUTH_REQUEST_CODE = 20120203;

	@SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or result skips both exchanges and finishes without calling
        // setResult.
        if(requestCode == FACEBOOK_AUTH_REQUEST_CODE && resultCode == RESULT_OK) {
        	// 認証コードからトークンを取得
        	String code = data.getExtras().getString("code");
        	String url = "https://graph.facebook.com/oauth/access_token?client_id=YOUR_FACEBOOK_APP_ID&redirect_uri=http://www.app.example/&client_secret=YOUR_FACEBOOK_APP_SECRET&code=" + code;
        	

            try {
				//	リクエストを生成
				final HttpRequest req = new HttpRequest("", "", url);
			
				//	リクエストの実行
				req.execute();

				String result = req.getResponse();
				
				// The response is read as pairs split on &; for access_token=abc&expires=5 the
				// saved token is abc. If no pair matches, the stored token stays unchanged.
				String[] resultItems = result.split("&");
				for(String item : resultItems) {
					
					// 結果からトークンを抽出
					if(item.startsWith("access_token=")) {
						
						// 取得したトークンを保存
						AppPreferences.setFacebookAccessToken(this, item.replace("access_token=", ""));
					}
				}
				
				
	        	// This request sends whatever token is stored now, which is the earlier one if the
	        	// first response held none.
	        	url = "https://graph.facebook.com/oauth/access_token?client_id=YOUR_FACEBOOK_APP_ID&client_secret=YOUR_FACEBOOK_APP_SECRET&fb_exchange_token=" + AppPreferences.getFacebookAccessToken(this) + "&grant_type=fb_exchange_token";
				final HttpRequest req2 = new HttpRequest("", "", url);
		        //	リクエストの実行
		        req2.execute();

		        result = req2.getResponse();
			
		        String[] resultItems2 = result.split("&");
				for(String item2 : resultItems2) {
					
					// 結果からトークンを抽出
					if(item2.startsWith("access_token=")) {
						
						// 取得したトークンを保存
						AppPreferences.setFacebookAccessToken(this, item2.replace("access_token=", ""));
					}
				}
				// The login result intent is passed back. On a network exception this and the
				// toast are skipped, the trace is printed and the screen still finishes.
				setResult(RESULT_OK, data);
				Toast.makeText(this, getString(R.string.auth_success), Toast.LENGTH_SHORT).show();

			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}        	
        }
        finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        //基底クラスの処理を実行
        super.onCreate(savedInstanceState);

        try {
        	Intent intent = new Intent(this, FaceBookLoginActivity.class);
        	startActivityForResult(intent, FACEBOOK_AUTH_REQUEST_CODE);
        } catch(Exception ex) {
            // If the login screen can't be started, errorMsg is put on this activity's own launch
            // intent and returned with RESULT_OK. A RESULT_OK that carries errorMsg therefore
            // marks this failure.
            Intent resultData = getIntent();
            resultData.putExtra("errorMsg", getString(R.string.auth_failed));
            setResult(RESULT_OK, resultData);
            finish();
            return;
        }
	}
}
