package com.welsalio;

import android.content.DialogInterface;

/**
 * A dialog button listener that does nothing, so pressing the button only closes the dialog.
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

  final HomeActivity homeActivity;
  
  NoOpDialogClickListener(HomeActivity paramHomeActivity) {
    this.homeActivity = paramHomeActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
