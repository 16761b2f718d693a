/*
 * Builds each row of the recommendation canvas from a CategorizedTopic. A row shows the title,
 * date, description and counts, plus at most one image: the first image URL, or the map image when
 * there is none. The image is taken from the shared memory cache if present, then from the
 * per-user timeline file, and is otherwise loaded over the network with BitmapLoadCallback.
 * Tapping a row opens the recommend dialog through RecommendCanvasClickListener.
 */
package com.welsalio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalio.custom.OptimumImageView;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.data.ImageCache;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Adapter to arrange memo canvas
 * 
 */
public final class RecommendCanvasAdapter extends ArrayAdapter {

	/**
	 * The cache instance is shared: BitmapLoadCallback writes into it, and getView reads from it.
	 */
	ImageCache bitmapCache = ImageCache.getInstance();
	RecommendCanvasActivity activity;

	private LayoutInflater inflater = null;

	/**
	 * The page and keyword are set through setKeyword. ConfirmDownloadListener later passes them
	 * to the download task.
	 */
	int page;
	String keyword;
	
	/**
	 * ctor
	 * 
	 * @param canvasActivity parent activity calling this adapter
	 * @param items data source
	 */
	public RecommendCanvasAdapter(RecommendCanvasActivity canvasActivity, List items) {
		super(canvasActivity, android.R.layout.simple_list_item_1, items);
		activity = canvasActivity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null view is ignored, so callers can pass a progress bar that findViewById did not find.
	 */
	static void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The same canonical-path prefix test as in ConfirmDownloadListener. It keeps a row from
	 * decoding a file whose name resolves outside the user's timeline folder.
	 */
	private static boolean isInside(File baseDir, File file) {
		try {
			String base = baseDir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void setKeyword(String vKeyword, int vPage) {
		keyword = vKeyword;
		page = vPage;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;

		// A recycled row is reused as is, and only a new row is inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.canvas_row, null);
		}

		CategorizedTopic note = (CategorizedTopic) getItem(position);

		OptimumImageView imageView = (OptimumImageView) view.findViewById(R.id.canvas_row_image);
		RelativeLayout noteArea = (RelativeLayout) view.findViewById(R.id.canvas_row_note_area);
		RelativeLayout descriptionArea = (RelativeLayout) view.findViewById(R.id.canvas_row_description_area);
		RelativeLayout imageArea = (RelativeLayout) view.findViewById(R.id.canvas_row_image_area);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.canvas_row_progressbar);
		TextView titleText = (TextView) view.findViewById(R.id.canvas_row_title_text);
		TextView dateText = (TextView) view.findViewById(R.id.canvas_row_date_text);
		TextView descriptionText = (TextView) view.findViewById(R.id.canvas_row_description_text);
		RelativeLayout authorArea = (RelativeLayout) view.findViewById(R.id.canvas_row_author_area);
		TextView clipCountText = (TextView) view.findViewById(R.id.canvas_row_clip_count_text);
		TextView commentCountText = (TextView) view.findViewById(R.id.canvas_row_comment_count_text);

		// Set note's no as object's tag.
		noteArea.setTag(note.no);
		noteArea.setVisibility(View.VISIBLE);

		// always cancel load request for image view and set image null.
		imageView.cancelLoad();
		imageView.setImageDrawable(null);

		// Check first image url and map url is available
		String imageUrl = note.getFirstImageUrl();
		if (imageUrl == null) {
			imageUrl = note.mapImageUrl;
		}

		// set up image and progress controls according to image url available
		if (!AppUtils.isNullOrEmpty(imageUrl)) {
			imageArea.setVisibility(View.VISIBLE);
			// The description area is sized in scaled pixels. With a scaled density of 2.0 it is
			// 92 px high (3 lines) beside an image, and 261 px high (9 lines) without one.
			descriptionArea.getLayoutParams().height = (int) (46 * AppPreferences.getScaledDensity(getContext()));
			descriptionText.setMaxLines(3);
		} else {
			imageArea.setVisibility(View.GONE);
			descriptionArea.getLayoutParams().height = (int) (130.5 * AppPreferences.getScaledDensity(getContext()));
			descriptionText.setMaxLines(9);
		}

		authorArea.setVisibility(View.GONE);
		clipCountText.setText(Integer.toString(note.clipCount));
		commentCountText.setText(Integer.toString(note.commentCount));

		Bitmap bitmap = null;
		if (imageUrl != null) {
			// A cache hit shows the bitmap at once and skips both the disk lookup and the network
			// load.
			if (bitmapCache.getBitmap(imageUrl) != null) {
				bitmap = bitmapCache.getBitmap(imageUrl);
				imageView.setImageBitmap(bitmap);
				imageArea.setVisibility(View.VISIBLE);
				hideView(progressBar);
			} else {
				// The disk cache is per user: timelineDir/<user id>/<image url>.jpg. It is decoded
				// only when the path stays inside the user folder and the file exists.
				File file = new File(AppPreferences.timelineDir + '/' + AppPreferences.getFtureUserId(activity) + '/' + imageUrl + ".jpg");
				File userDir = new File(AppPreferences.timelineDir + '/' + AppPreferences.getFtureUserId(activity));
				if (isInside(userDir, file) && file.exists()) {
					try {
						bitmap = AppUtils.decodeSampledBitmap(new FileInputStream(file), 2);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							imageArea.setVisibility(View.VISIBLE);
						}
					} catch (IOException e) {
						// can be ignored.
					}
					hideView(progressBar);
				}

				// Reached when there is no cached file, or when decoding failed. The network load
				// then shows a loading background, and BitmapLoadCallback finishes the row.
				if (bitmap == null) {
					imageView.setBackgroundResource(R.drawable.img_loading);
					imageView.setOnLoadListener(new BitmapLoadCallback(this, progressBar, imageArea));
					imageView.loadImage(imageUrl, true);
				}
			}
		} else {
			hideView(progressBar);
		}

		titleText.setText(note.title);
		dateText.setText(note.updateDate);
		descriptionText.setText(note.description);

		// A new listener is bound on every bind, so a recycled row always acts on the topic it is
		// currently showing.
		noteArea.setOnClickListener(new RecommendCanvasClickListener(this, note));
		return view;
	}
}
