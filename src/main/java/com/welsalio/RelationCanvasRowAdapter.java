/*
 * Supplies the rows of the relation canvas list, each showing a topic's title, date, description,
 * clip count and comment count, plus an image when the topic has one. The row image comes from the
 * first of three sources that has it. These are the shared ImageCache, then a JPEG under the
 * current user's timeline directory, then a network load through OptimumImageView whose
 * CanvasImageListener saves and caches the image. Tapping a row's note area opens the dialog built
 * by RelationCanvasClickListener. That dialog's OK path later reads this adapter's activity and
 * sortType.
 */
package com.welsalio;

import android.app.Activity;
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

public final class RelationCanvasRowAdapter extends ArrayAdapter {
	RelationCanvasActivity activity;
	private LayoutInflater inflater;
	/**
	 * Read first in getView and filled by CanvasImageListener after each successful network load.
	 */
	ImageCache imageCache = ImageCache
			.getInstance();
	/**
	 * Set through setKeyword and sent as a string in the topic update started by
	 * RelationDialogOkListener.
	 */
	int sortType;

	public RelationCanvasRowAdapter(RelationCanvasActivity activity, List topicList) {
		super(activity, android.R.layout.simple_list_item_1, topicList);
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Tolerates null and removes the view from layout; CanvasImageListener also calls it.
	 */
	static void hideView(View v) {
		if (v != null)
			v.setVisibility(View.GONE);
	}
	
	public final void setKeyword(int sortType) {
		this.sortType = sortType;
	}

	/**
	 * Rows are recycled through convertView, so every property set for one topic must be set again
	 * for the next. That is why each branch below sets the visibility of the image area and the
	 * progress bar.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null)
			view = inflater.inflate(R.layout.canvas_row,
					null);
		else
			view = convertView;
		CategorizedTopic item = (CategorizedTopic) getItem(position);

		OptimumImageView topImage = (OptimumImageView) view
				.findViewById(R.id.canvas_row_image);
		RelativeLayout note = (RelativeLayout) view.findViewById(R.id.canvas_row_note_area);
		RelativeLayout area = (RelativeLayout) view.findViewById(R.id.canvas_row_description_area);
		RelativeLayout image = (RelativeLayout) view
				.findViewById(R.id.canvas_row_image_area);
		ProgressBar progress = (ProgressBar) view
				.findViewById(R.id.canvas_row_progressbar);
		TextView title = (TextView) view
				.findViewById(R.id.canvas_row_title_text);
		TextView date = (TextView) view.findViewById(R.id.canvas_row_date_text);
		TextView textDescription = (TextView) view
				.findViewById(R.id.canvas_row_description_text);
		RelativeLayout avatar = (RelativeLayout) view
				.findViewById(R.id.canvas_row_author_area);
		TextView authorName = (TextView) view
				.findViewById(R.id.canvas_row_clip_count_text);
		TextView timestampText = (TextView) view
				.findViewById(R.id.canvas_row_comment_count_text);

		note.setTag(item.no);
		
		note.setVisibility(View.VISIBLE);

		// Resets what a recycled row showed for its previous topic before the new image source is
		// chosen.
		topImage.cancelLoad();
		topImage.setImageDrawable(null);

		// The first image URL is used when present. A topic without one falls back to its map
		// image, and with neither no image is loaded.
		String imageName = item.getFirstImageUrl();
		if (imageName == null) {
			imageName = item.mapImageUrl;
		}
		String cachedImageUrl = imageName;
		if (cachedImageUrl != null) {
			if (imageCache.getBitmap(cachedImageUrl) != null) {
				topImage.setImageBitmap(imageCache.getBitmap(cachedImageUrl));
				image.setVisibility(View.VISIBLE);
				hideView(progress);
			} else {
				// Disk path is timelineDir/<user id>/<name>.jpg; for example name abc and user id
				// 7 give timelineDir/7/abc.jpg.
				String fname = AppPreferences.timelineDir + '/'
						+ AppPreferences.getFtureUserId(activity) + '/' + cachedImageUrl
						+ ".jpg";
				File f = new File(fname);
				Bitmap b = null;
				if (f.exists()) {
					try {
						// An IOException from opening or decoding is ignored, so b stays null and
						// the network load below runs.
						b = AppUtils.decodeSampledBitmap(new FileInputStream(f),2);
						if (b != null) {
							topImage.setImageBitmap(b);
							image.setVisibility(View.VISIBLE);
						}
					} catch (IOException e) {
					}
					// Hidden once a file exists, even if decoding failed. A network load then
					// shows it again.
					hideView(progress);
				}
				// Reached when no file exists or decoding produced nothing. It shows the spinner
				// and a loading background, then loads over the network; the listener saves,
				// caches and reveals the image.
				if (b == null) {
					progress.setVisibility(View.VISIBLE);
					topImage.setBackgroundResource(R.drawable.img_loading);
					topImage.setOnLoadListener(new CanvasImageListener(this,
							progress, image));
					topImage.loadImage(cachedImageUrl, true);
				}
			}
		} else {
			hideView(progress);
		}
		// The layout depends on whether an image name exists, not on whether it loaded. With one,
		// the description area is 46 scaled units high with 3 lines; without one it is 130.5 units
		// with 9 lines, which is 92 or 261 pixels at density 2.
		if (AppUtils.isNullOrEmpty(imageName) == false) {
			image.setVisibility(View.VISIBLE);
			area.getLayoutParams().height = (int) (46 * AppPreferences.getScaledDensity(getContext()));
			textDescription.setMaxLines(3);
		} else {
			image.setVisibility(View.GONE);
			area.getLayoutParams().height = (int) (130.5 * AppPreferences.getScaledDensity(getContext()));
			textDescription.setMaxLines(9);
		}
		avatar.setVisibility(View.GONE);
		

		// authorName shows the clip count and timestampText the comment count, matching their
		// layout ids.
		authorName.setText(Integer.toString(item.clipCount));
		timestampText.setText(Integer.toString(item.commentCount));
		title.setText(item.title);
		date.setText(item.updateDate);
		textDescription.setText(item.description);

		// A fresh listener per bind captures the current item, so a recycled row never opens the
		// dialog for its previous topic.
		note.setOnClickListener(new RelationCanvasClickListener(this,item));

		return view;
	}

}
