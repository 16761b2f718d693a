/*
 * Shows a screen with the static term layout and has no other behavior.
 */
package com.welsalio;

import android.os.Bundle;

public class TermActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.term);
	}
}
