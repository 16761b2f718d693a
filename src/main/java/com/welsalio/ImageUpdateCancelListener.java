/*
 * Dialog button listener that keeps a reference to an ImageUpdateActivity; its click method runs
 * no code.
 */
package com.welsalio;

import android.content.DialogInterface;

final class ImageUpdateCancelListener implements DialogInterface.OnClickListener
{
	final ImageUpdateActivity activity;
	
	ImageUpdateCancelListener(ImageUpdateActivity cmx)
	{
		activity = cmx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
