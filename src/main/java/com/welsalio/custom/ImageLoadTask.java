/*
 * Task that fetches a named image through HttpHelper and decodes the JPEG from the timeline
 * directory. compute does the fetch and decode off the view and returns the bitmap; describe then
 * reads the loader's stored state for the view's tag and shows the bitmap or an error drawable,
 * notifying loadListener in both cases.
 */
package com.welsalio.custom;

import android.graphics.Bitmap;

import com.welsalio.R;
import com.welsalio.net.HttpHelper;
import com.welsalio.net.ImageRequestParams;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.Task;
import com.welsalio.util.TaskState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class ImageLoadTask implements Task {
	final OptimumImageView imageView;
	private final String imageName;
	private final boolean perUser;

	ImageLoadTask(OptimumImageView imageView, String imageName, boolean perUser) {
		this.imageView = imageView;
		this.imageName = imageName;
		this.perUser = perUser;
	}

	@Override
	public final Object compute() {
		Bitmap bitmap = null;
		int statusCode = new HttpHelper().get(this.imageView.getContext(),
				ImageRequestParams.build(this.imageView.getContext(), AppPreferences.getFtureUserId(this.imageView.getContext()), this.imageName), this.imageName,
				this.perUser);
		if (statusCode == 200) {
			File file;
			// Per-user images sit in a subfolder named by the user id: name "a" with user 7 gives
			// timelineDir/7/a.jpg, a shared one timelineDir/a.jpg.
			if (this.perUser) {
				file = new File(AppPreferences.timelineDir + '/' + AppPreferences.getFtureUserId(this.imageView.getContext()) + "/"
						+ this.imageName + ".jpg");
			} else {
				file = new File(AppPreferences.timelineDir + '/' + this.imageName + ".jpg");
			}
			try {
				if (file.exists()) {
					bitmap = AppUtils.decodeSampledBitmap(new FileInputStream(file), 2);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			AppLogger.log(Integer.valueOf(statusCode));
		}
		// Null here covers a non-200 status, a missing file or a read failure.
		return bitmap;
	}

	@Override
	public final String describe() {
		TaskState taskState = this.imageView.imageLoader.getState(this.imageView.imageTag);
		// With no stored state for the tag, the view is left as it is and no listener is called.
		if (taskState != null) {
			Bitmap bitmap = (Bitmap) taskState.result;
			if (bitmap != null) {
				this.imageView.setImageBitmap(bitmap);
				if (this.imageView.loadListener != null) {
					this.imageView.loadListener.onImageLoaded(this.imageName, bitmap);
				}
			} else {
				this.imageView.setImageResource(R.drawable.error);
				if (this.imageView.loadListener != null) {
					this.imageView.loadListener.onLoadFailed();
				}
			}
		}
		return null;
	}
}
