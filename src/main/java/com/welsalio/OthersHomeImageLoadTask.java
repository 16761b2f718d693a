/*
 * Loads another user's icon. After the profile fetch, an HTTP error or failure shows the task's
 * message; otherwise the profile's imageUrl, if present, is loaded into the given
 * OptimumImageView.
 */
package com.welsalio;

import android.content.Context;
import android.widget.Toast;

import com.welsalio.custom.OptimumImageView;
import com.welsalio.data.UserProfile;
import com.welsalio.task.FetchUserTask;

final class OthersHomeImageLoadTask extends FetchUserTask {
	final OthersHomeActivity activity;
	private final OptimumImageView imageView;
	OthersHomeImageLoadTask(OthersHomeActivity activity, Context context, OptimumImageView icon) {
		super(context);
		this.activity = activity;
		this.imageView = icon;
	}

	@Override
	protected final void onPostExecute(Object result) {
		final UserProfile profile1 = (UserProfile) result;
        if(this.isHttpError()||this.failed) {
            Toast.makeText(activity, this.message, Toast.LENGTH_SHORT).show();
        } else {
            // When the profile has no imageUrl, the view keeps whatever it was showing.
            if(profile1.imageUrl!=null){
                imageView.loadImage(profile1.imageUrl, false);
            }
        }

	}

}
