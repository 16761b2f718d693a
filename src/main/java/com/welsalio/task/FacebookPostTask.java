/*
 * Posts a text message to the Facebook account behind the stored access token using RestFB, and
 * returns null on success or a localized error string. With an image, the bitmap is encoded as
 * PNG, written to a fixed file in the app's image directory, uploaded to me/photos with the
 * message as its caption, and the file is then closed and deleted. Without an image, the message
 * alone goes to me/feed. The execution parameters are ignored; all input comes from the
 * constructor.
 */
package com.welsalio.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.BitmapUtils;
import com.restfb.BinaryAttachment;
import com.restfb.DefaultFacebookClient;
import com.restfb.FacebookClient;
import com.restfb.Parameter;
import com.restfb.exception.FacebookJsonMappingException;
import com.restfb.exception.FacebookOAuthException;
import com.restfb.types.FacebookType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FacebookPostTask extends AsyncTask {
	private Context context;
	private String message;
	private Bitmap image;

	public FacebookPostTask(Context context, String message, Bitmap image) {
		this.context = context;
		this.message = message;
		this.image = image;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The params array is not used; message and image are fixed when the task is built.
		return publish();
	}

	private String publish() {
		String errorMessage = null;

		final FacebookClient client = new DefaultFacebookClient(
				AppPreferences
						.getFacebookAccessToken(this.context));

		try {
			if (this.image != null) {
				// The file name is fixed, so each image post overwrites the snapshot left by the
				// previous one.
				BitmapUtils.saveFile(
						BitmapUtils.toBytes(this.image,
								Bitmap.CompressFormat.PNG),
						AppPreferences.imageDir,
						"snapshot.png");

				File file = new File(AppPreferences.imageDir,
						"snapshot.png");

				InputStream imageStream = new BufferedInputStream(
						new FileInputStream(file));

				client.publish("me/photos", FacebookType.class,
						BinaryAttachment.with(file.getName(), imageStream),
						Parameter.with("message", this.message));

				// The file is not deleted if publish throws.
				imageStream.close();
				file.delete();
			} else {
				client.publish("me/feed", FacebookType.class,
						Parameter.with("message", this.message));
			}
		} catch (FacebookOAuthException e) {
			// An OAuth failure gets its own message, separate from the generic failure text below.
			errorMessage = this.context
					.getString(R.string.facebook_post_failed_oauth);
		} catch (FacebookJsonMappingException e) {
			// a mapping failure of the response is not reported as an error
		} catch (Exception ex) {
			// Any other exception, including I/O errors while writing or reading the snapshot
			// file, ends in the generic failure message.
			ex.printStackTrace();
			errorMessage = this.context.getString(R.string.facebook_post_failed);
		}

		// A null result means success, and it also covers the case where only the response mapping
		// failed.
		return errorMessage;
	}

}
