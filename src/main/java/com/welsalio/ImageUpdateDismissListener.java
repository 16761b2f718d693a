/*
 * Dialog button listener holding an ImageUpdateActivity; clicking it executes nothing in this
 * class.
 */
package com.welsalio;

import android.content.DialogInterface;

final class ImageUpdateDismissListener implements DialogInterface.OnClickListener
{
	final ImageUpdateActivity activity;
	ImageUpdateDismissListener(ImageUpdateActivity cmx)
	{
		activity = cmx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
