/*
 * Confirms a relation for one topic by staging its images and then starting a RelationDownloadTask
 * to update it. Each image URL is handled first, then the map image. For each one it checks that
 * source and target stay inside their directories and copies the user's timeline JPEG to an
 * "UP-----" file, fetching it over HTTP first when it is missing. Any failure stops with an error
 * toast. The staged names matching the image URLs are joined with commas and sent with the topic's
 * fields, the user id and the adapter's sortType. RelationDownloadTask later deletes the staged
 * files.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.welsalio.data.CategorizedTopic;
import com.welsalio.net.HttpHelper;
import com.welsalio.net.ImageRequestParams;
import com.welsalio.task.TopicUpdateTask;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.FileNameComparator;

import org.apache.http.HttpStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

final class RelationDialogOkListener implements DialogInterface.OnClickListener {
	private final CategorizedTopic item;
	final RelationCanvasClickListener parent;

	RelationDialogOkListener(RelationCanvasClickListener relationClickListener2,
			CategorizedTopic item) {
		super();
		parent = relationClickListener2;
		this.item = item;
	}

	/**
	 * Compares canonical paths against the base with a trailing separator, so dir /d accepts
	 * /d/x.jpg but rejects /dx/y.jpg and /d/../e/x.jpg; resolution errors count as outside.
	 */
	private static boolean isWithinDir(String dir, String path) {
		try {
			String base = new File(dir + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The task is created here but executed only at the end, after every image is staged; each
		// early return leaves it unused.
		TopicUpdateTask updateTask = new RelationDownloadTask(parent.adapter,parent.adapter.activity);

		String[] imageUrls = item
				.getImageUrls();
		if (imageUrls != null) {
			// The staging directory is created when missing so the copies below have a target.
			File srcdir = new File(AppPreferences.imageDir);
			if (srcdir.exists() == false) {
				srcdir.mkdirs();
			}
			for (int u = 0; u < imageUrls.length; u++) {
				// A source or target resolving outside its directory aborts the whole confirmation
				// with the generic HTTP error toast.
				if (!isWithinDir(AppPreferences.timelineDir, AppPreferences.timelineDir + "/"
						+ AppPreferences.getFtureUserId(parent.adapter.activity) + "/"
						+ imageUrls[u] + ".jpg")
						|| !isWithinDir(AppPreferences.imageDir, AppPreferences.imageDir
								+ "/UP-----" + imageUrls[u] + ".jpg")) {
					Toast.makeText(
							parent.adapter.activity,
							parent.adapter.activity.getString(R.string.error_http),
							Toast.LENGTH_SHORT).show();
					return;
				}
				File f = new File(new StringBuilder(AppPreferences.timelineDir)
						.append("/")
						.append(AppPreferences.getFtureUserId(parent.adapter.activity))
						.append("/").append(imageUrls[u]).append(".jpg")
						.toString());
				// An existing timeline copy is reused; otherwise the image is fetched over HTTP
				// before the same copy is made.
				if (f.exists()) {
					try {
						AppUtils.copyFile(new StringBuilder(
								AppPreferences.timelineDir).append("/").append(AppPreferences.getFtureUserId(parent.adapter.activity))
								.append("/").append(imageUrls[u]).append(".jpg")
								.toString(),
								new StringBuilder(AppPreferences.imageDir)
										.append("/UP-----")
										.append(imageUrls[u]).append(".jpg")
										.toString());
					} catch (IOException e) {
						Toast.makeText(
								parent.adapter.activity,
								parent.adapter.activity.getString(R.string.error_http),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					int httpStatus = (new HttpHelper()).get(
							parent.adapter.activity,
							ImageRequestParams.build(parent.adapter.activity,AppPreferences.getFtureUserId(parent.adapter.activity),
									imageUrls[u]), imageUrls[u], true);
					// Any status other than 200 ends the confirmation; after a 200 the copy below
					// reads the same timeline path as the local case.
					if (httpStatus != HttpStatus.SC_OK) {
						Toast.makeText(
								parent.adapter.activity,
								parent.adapter.activity.getString(R.string.error_http),
								Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						AppUtils.copyFile(new StringBuilder(
								AppPreferences.timelineDir).append("/").append(AppPreferences.getFtureUserId(parent.adapter.activity))
								.append("/").append(imageUrls[u]).append(".jpg")
								.toString(),
								new StringBuilder(AppPreferences.imageDir)
										.append("/UP-----")
										.append(imageUrls[u]).append(".jpg")
										.toString());
					} catch (IOException e) {
						Toast.makeText(
								parent.adapter.activity,
								parent.adapter.activity.getString(R.string.error_http),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		}
		// The map image is staged the same way but under an "UP-----MAP-----" prefix, which keeps
		// its file name apart from the topic images.
		if (item.mapImageUrl != null) {
			if (!isWithinDir(AppPreferences.timelineDir, AppPreferences.timelineDir + "/"
					+ AppPreferences.getFtureUserId(parent.adapter.activity) + "/"
					+ item.mapImageUrl + ".jpg")
					|| !isWithinDir(AppPreferences.imageDir, AppPreferences.imageDir
							+ "/UP-----MAP-----" + item.mapImageUrl + ".jpg")) {
				Toast.makeText(parent.adapter.activity,
						parent.adapter.activity.getString(R.string.error_http),
						Toast.LENGTH_SHORT).show();
				return;
			}
			File f = new File(new StringBuilder(AppPreferences.timelineDir)
					.append("/").append(AppPreferences.getFtureUserId(parent.adapter.activity))
					.append("/").append(item.mapImageUrl).append(".jpg")
					.toString());
			Bitmap b = null;
			// Here a local file is decoded and re-saved through saveBitmapAsJpeg rather than
			// copied; a decode that yields null or throws leaves b null and falls through to the
			// HTTP fetch.
			if (f.exists()) {
				try {
					FileInputStream mapStream = new FileInputStream(f);
					b = BitmapFactory
							.decodeStream(mapStream);
					mapStream.close();
					AppUtils.saveBitmapAsJpeg(AppPreferences.imageDir,
							"UP-----" + "MAP-----" + item.mapImageUrl, b);
				} catch (IOException e) {
				}
			}
			if (b == null) {
				int httpStatus = (new HttpHelper()).get(parent.adapter.activity,
						ImageRequestParams.build(parent.adapter.activity,AppPreferences.getFtureUserId(parent.adapter.activity),
								item.mapImageUrl), item.mapImageUrl, true);
				if (httpStatus != HttpStatus.SC_OK) {
					Toast.makeText(parent.adapter.activity,
							parent.adapter.activity.getString(R.string.error_http),
							Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					AppUtils.copyFile(new StringBuilder(
							AppPreferences.timelineDir).append("/").append(AppPreferences.getFtureUserId(parent.adapter.activity))
							.append("/").append(item.mapImageUrl).append(".jpg")
							.toString(),
							new StringBuilder(AppPreferences.imageDir)
									.append("/UP-----")
									.append("MAP-----")
									.append(item.mapImageUrl).append(".jpg")
									.toString());
				} catch (IOException e) {
					Toast.makeText(parent.adapter.activity,
							parent.adapter.activity.getString(R.string.error_http),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		// Names are matched by substring. For each image URL in order, every staged file whose
		// name contains it is appended with a trailing comma; for example URLs a1 and b2 give
		// "UP-----a1.jpg,UP-----b2.jpg,". With no image URLs the list stays empty even when a map
		// image was staged.
		File[] files = new File(AppPreferences.imageDir).listFiles();

		StringBuilder names = new StringBuilder();
		if (files != null && imageUrls != null) {
			// Sorting with FileNameComparator fixes the order in which the matches for one URL are
			// appended.
			Arrays.sort(files, new  FileNameComparator());
			for (int j = 0; j < imageUrls.length; j++) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().indexOf(imageUrls[j]) != -1) {
						names.append(files[i].getName()).append(',');
					}
				}
			}
		}

		// The progress dialog is shown once the images are copied, so no early return above
		// leaves it open.
		parent.adapter.activity.showProgressDialog(parent.adapter.activity.getString(R.string.processing),Boolean.valueOf(false));
		// The arguments are positional: user id, topic id, title, description, and the two
		// categories joined by a space (for example "3 5"). Then come the scheduled date,
		// location, staged names, null, sortType, two fixed values and the look limits.
		updateTask.execute(new String[] { AppPreferences.getFtureUserId(parent.adapter.activity), Integer.toString(item.topicId),
				item.title, item.description, new StringBuilder(
						String.valueOf(item.category1)).append(' ').append(item.category2)
						.toString(), item.scheduledDate, item.location, names.toString(), null, Integer.toString(parent.adapter.sortType), "01", "1",item.lookLimits });

	}

}
