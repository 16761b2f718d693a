/*
 * Lists related users in rows. Each row shows the user's picture, a point badge chosen by the
 * number of days left, and the name. A picture is decoded from timelineDir/<userImageId>.jpg when
 * that file exists, and is otherwise loaded over the network with RelationImageCallback. Tapping a
 * row opens that user's home screen through RelationClickListener. The item list is held by
 * reference, so its size and order drive getCount and getView directly.
 */
package com.welsalio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalio.custom.OptimumImageView;
import com.welsalio.data.Photo;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Lists related users with their picture, a point badge set by the days left, and a name.
 */
public final class RelationAdapter extends BaseAdapter {

    final RelationActivity activity;
	private LayoutInflater inflater = null;
	private List items = null;
	
	public RelationAdapter(RelationActivity relationActivity, List list) {
		activity = relationActivity;
		items = list;
		inflater = (LayoutInflater) relationActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The same canonical-path prefix test as the other adapters use. A path that cannot be
	 * resolved counts as outside.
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

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Positions double as item ids, so ids are not stable across list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = (LinearLayout) convertView;
		OptimumImageView optimumImageView;
		
		Photo data = (Photo) items.get(position);
		// A recycled row is reused, and only a missing one is inflated from relation_row.
		if (convertView == null) {
			layout = (LinearLayout) inflater.inflate(R.layout.relation_row, null);
		}
		
		optimumImageView = (OptimumImageView) layout.findViewById(R.id.icon_image);
		if (!AppUtils.isNullOrEmpty(data.userImageId)) {
            Bitmap bitmap = null;
			// Unlike the canvas rows, user pictures sit directly in timelineDir and not in a
			// per-user subfolder. The "." base canonicalizes to timelineDir itself.
			File file = new File(AppPreferences.timelineDir, data.userImageId + ".jpg");
			if (isInside(new File(AppPreferences.timelineDir, "."), file) && file.exists()) {
				try {
					InputStream stream = new FileInputStream(file);
					bitmap = AppUtils.decodeSampledBitmap(stream, 2);
					
					if (bitmap != null) {
						optimumImageView.setImageBitmap(bitmap);
					}
				} catch (IOException e) {
				}
			}
			// not cached locally, so load it
			if (bitmap == null) {
				optimumImageView.setBackgroundResource(R.drawable.img_loading);
				// The network path runs both when there is no file and when decoding gave no
				// bitmap.
				optimumImageView.setOnLoadListener(new RelationImageCallback(this, optimumImageView));
				optimumImageView.loadImage(data.userImageId, false);
			}
		}
		ImageView imageView = (ImageView) layout.findViewById(R.id.relation_point_image);
		// 7 days left or fewer uses badge 1, 8 to 30 uses badge 2, and anything above 30 uses badge 3.
		if (data.daysLeft <= 7) {
			imageView.setImageResource(R.drawable.relation_point1);
		} else if (data.daysLeft <= 30) {
			imageView.setImageResource(R.drawable.relation_point2);
		} else {
			imageView.setImageResource(R.drawable.relation_point3);
		}
		((TextView) layout.findViewById(R.id.name_text)).setText(data.userName);
		layout.setOnClickListener(new RelationClickListener(this, data));
		return layout;
    }
}
