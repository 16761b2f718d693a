/*
 * Tap handler for one image slot. It uses the activity's reloading flag and pendingIndex to pair
 * two taps, then swaps the two files in imageFiles.
 */
package com.welsalio;

import android.view.View;
import android.widget.TextView;

import java.io.File;

final class ImageSwapClickListener implements View.OnClickListener
{
	final ImageUpdateActivity activity;
	private final int position;
	private final View view;
	
	ImageSwapClickListener(ImageUpdateActivity actx, int pos, View view)
	{
		activity = actx;
		this.position = pos;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// first tap marks an image, second tap swaps it with the marked one
		if ( !activity.reloading )
		{
			activity.reloading = true;
			activity.pendingIndex = position;
			TextView txv = (TextView) v.findViewById(R.id.selectBoarder);
			txv.setVisibility(View.VISIBLE);
		}else
		{
			// For example, pendingIndex 0 and a tap on position 2 turn [a, b, c] into [c, b, a].
			// Tapping the marked slot again swaps it with itself. Either way the items are rebuilt
			// and resized.
			activity.reloading = false;
			File src = activity.imageFiles[activity.pendingIndex];
			File dst = activity.imageFiles[position];
			activity.imageFiles[activity.pendingIndex] = dst;
			activity.imageFiles[position] = src;
			activity.initItems();
			activity.resizeItems();
			activity.switchMode(view);
		}
	}
}
