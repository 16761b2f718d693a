/*
 * Signs the user in with mail and password through a background task, or links a Facebook or
 * Twitter account and hands the fetched profile to UserRegisterActivity. The Facebook and Twitter
 * settings activities return to onActivityResult, which uses the stored token or client to fetch
 * the profile and then finishes this screen. onCreate fills both fields with the stored email and
 * password.
 */
package com.welsalio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welsalio.data.UserProfile;
import com.welsalio.net.HttpRequest;
import com.welsalio.task.LoginTask;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.TwitterClientFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

public class LoginActivity extends BaseActivity {

	private EditText mailField;
	private EditText passwordField;

	public void authenticaitonByFacebook(View v) {
		Intent intent = new Intent(this, FaceBookSettingActivity.class);
		startActivityForResult(intent, 20120209);
	}

	public void authenticaitonByTwitter(View v) {
		startActivityForResult(new Intent(this, TwitterSettingActivity.class), 20120210);
	}

	public void callMailer(View view) {
		Uri muri = Uri.parse("mailto:" + getString(R.string.contact_mail));
		Intent i = new Intent(Intent.ACTION_SENDTO, muri);
		startActivity(i);
	}

	/**
	 * Shows a progress dialog and hides the keyboard, then runs LoginRequestTask with mail first
	 * and password second.
	 */
	public void login(View v) {
		String mail = mailField.getText().toString();
		String password = passwordField.getText().toString();
		showProgressDialog(getString(R.string.process_login), false);
		LoginTask task = new LoginRequestTask(this, this);
		// hide soft keyboard
		InputMethodManager imm;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		task.execute(mail, password);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		final String FACEBOOK_TOKEN = "";
		final String FACEBOOK_USER_ID = "";

		// Any other result leaves this screen open and unchanged.
		if (resultCode == RESULT_OK) {
			final UserProfile emptyProfile = new UserProfile();
			// Starting from an empty profile means a failed fetch still opens registration, only
			// without prefilled data.
			UserProfile profile = emptyProfile;
			if (requestCode == 20120209) {
				String accessToken = AppPreferences.getFacebookAccessToken(this);
				// With an empty stored token, no requests are made.
				if (!accessToken.equals("")) {
					// get user profile as json
					try {
						UserProfile user = new UserProfile();
						// The first request returns profile JSON with id, name parts, gender,
						// birthday and email; a second URL built from that id returns the
						// "picture" field.
						HttpRequest request = new HttpRequest(FACEBOOK_TOKEN, FACEBOOK_USER_ID,
								String.format(getString(R.string.facebook_user_profile), accessToken));

						request.execute();
						String body = request.getBody();
						JSONObject json = new JSONObject(body);
						String userId = json.getString("id");
						user.name = json.getString("first_name") + " " + json.getString("last_name");
						user.gender = json.getString("gender");
						user.birthday = json.getString("birthday");
						user.email = json.getString("email");
						AppPreferences.setFacebookUserId(this, userId);

						// get user profile image url from facebook
						request = new HttpRequest(FACEBOOK_TOKEN, FACEBOOK_USER_ID,
								String.format(getString(R.string.facebook_user_profile_image), userId));
						request.execute();
						body = request.getBody();
						user.imageUrl = new JSONObject(body).getString("picture");
						// profile is replaced only after both responses parse, so an exception
						// leaves the empty profile.
						profile = user;
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			else if (requestCode == 20120210) {
				Twitter client = TwitterClientFactory.createClient(this);

				try {
					// Looks up the account's own user by its screen name and stores its numeric id
					// as a string.
					User user = client.showUser(client.getScreenName());
					AppPreferences.setTwitterUserId(this, Long.toString(user.getId()));
					profile = new UserProfile();
					profile.name = user.getName();
					profile.imageUrl = user.getProfileImageURL().toString();

				}
				catch (IllegalStateException e) {
					e.printStackTrace();
				}
				catch (TwitterException e) {
					e.printStackTrace();
				}
			}
			// pass the profile to the user registration page
			Intent intent = new Intent(this, UserRegisterActivity.class);
			intent.putExtra("user_name", profile.name);
			intent.putExtra("user_image_url", profile.imageUrl);
			intent.putExtra("user_gender", profile.gender);
			intent.putExtra("user_birthday", profile.birthday);
			intent.putExtra("user_email", profile.email);
			startActivity(intent);
			// Finishing here keeps login off the back stack once registration opens.
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		mailField = (EditText) findViewById(R.id.loginMail);
		passwordField = (EditText) findViewById(R.id.passwd);

		// Stored credentials prefill the form, so a returning user only has to tap login.
		mailField.setText(AppPreferences.getUserEmail(this));
		passwordField.setText(AppPreferences.getUserPassword(this));

	}

	public void viewRegisterScreen(View v) {
		startActivityWithTopAnim(new Intent(this, UserRegisterActivity.class));
		finishToBottom();
	}
}
