/*
 * Dialog click listener with an empty onClick, so the button it is attached to starts no action of
 * its own.
 */
package com.welsalio;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

  final HomeActivity homeActivity;
  
  NoOpDialogClickListener(HomeActivity homeActivity) {
    this.homeActivity = homeActivity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
