/*
 * Shows the tutorial layout and has a button handler that resets the tutorial flags so the
 * tutorials appear again, then confirms with a short toast.
 */
package com.welsalio;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welsalio.util.AppPreferences;

public class TutorialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showTutorialMessage(View view) {
		AppPreferences.resetTutorials(this);
		String message = getResources().getText(R.string.tutorial_message_shown)
				.toString();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
