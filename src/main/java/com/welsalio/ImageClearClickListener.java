/*
 * Dialog button handler that deletes each file directly inside the image directory, then has
 * ImageUpdateActivity rebuild its items.
 */
package com.welsalio;

import android.content.DialogInterface;

import com.welsalio.util.AppPreferences;

import java.io.File;

final class ImageClearClickListener implements DialogInterface.OnClickListener
{
	final ImageUpdateActivity activity;
	ImageClearClickListener(ImageUpdateActivity cmx)
	{
		activity = cmx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File imgDir = new File(AppPreferences.imageDir);
		File[] files = imgDir.listFiles();
		// listFiles returns null when the directory is missing or unreadable, and then nothing is
		// deleted.
		if (files != null )
		{
			for ( int i = 0; i < files.length ; i++ )
			{
				files[i].delete();
			}
		}
		activity.initItems();
	}
}
