/*
 * Shows the static policy screen by inflating the policy layout.
 */
package com.welsalio;

import android.os.Bundle;

public class PolicyActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.policy);
  }

}
