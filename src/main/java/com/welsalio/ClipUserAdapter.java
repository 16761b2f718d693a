/*
 * Turns a list of ContentLink users into grid rows, each showing an icon and a name, with a tap
 * opening that user's home. For each row, getView first tries a cached JPEG in the timeline
 * directory, named by the user's image id and decoded with a sample factor of 2. If that file is
 * missing or cannot be decoded, the row shows a loading image and OptimumImageView fetches the
 * image asynchronously, reporting back through RelationImageListener. The list given to the
 * constructor is kept as given and backs getCount and getItem.
 */
package com.welsalio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalio.custom.OptimumImageView;
import com.welsalio.data.ContentLink;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * アイコン・アダプタで表示するアダプタです。
 */
public final class ClipUserAdapter extends BaseAdapter {
	
	final ClipUserActivity activity;
	
	private LayoutInflater inflater = null;
	
	/**
	 * Read by position in getCount, getItem and getView; a position must be below items.size().
	 */
	private List<ContentLink> items = null;

	/**
	 * コンストラクタ
	 */
	public ClipUserAdapter(ClipUserActivity activity, List<ContentLink> links) {
		this.activity = activity;
		this.items = links;
		inflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int pos) {
		return items.get(pos);
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int id) {
		// The row id is simply the position, for example position 3 gives id 3.
		return (long) id;
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int pos, View cv, ViewGroup parent) {
		ContentLink user = (ContentLink) items.get(pos);
        LinearLayout view = (LinearLayout) cv;

        // A recycled row is reused as is; only when none is offered is a new row inflated, with no
        // parent attached.
        if (cv == null) {
            view = (LinearLayout) inflater.inflate(R.layout.relation_row, null);
        }

        // イメージ
        OptimumImageView imageView = (OptimumImageView) view.findViewById(R.id.icon_image);
        // This stays null unless the cached file decodes, and null is what selects the
        // asynchronous path below.
        Bitmap defaultBitmap = null;
        if (!AppUtils.isNullOrEmpty(user.userImageId)) {
        	// 画像読み込み
        	String fileName = user.userImageId + ".jpg";
        	File imageFile = new File(AppPreferences.timelineDir, fileName);
        	if (imageFile.exists()) {
        		try {
        			// An IOException, or a null result from decoding, leaves defaultBitmap null,
        			// so the row falls through to the network load.
        			defaultBitmap = AppUtils.decodeSampledBitmap(new FileInputStream(imageFile), 2);
        			if (defaultBitmap != null) {
        				imageView.setImageBitmap(defaultBitmap);
        			}
        		} catch (IOException e) {
        			// 何もしない
        		}
        	}
        	// 非同期読み込み
        	if (defaultBitmap == null) {
        		imageView.setImageResource(R.drawable.img_loading);
        		// A new listener is tied to this row's image view, so a failure clears only this
        		// row's icon.
        		imageView.setOnLoadListener(new RelationImageListener(this, imageView));
        		imageView.loadImage(user.userImageId, false);
        	}
        }
        
        // ラベル
        TextView textView = (TextView) view.findViewById(R.id.name_text);
        textView.setText(user.userName);

        // ポイント
        View pointImage = view.findViewById(R.id.relation_point_image);
        // This adapter never shows the point marker, so it is hidden on every row, including
        // recycled ones.
        pointImage.setVisibility(View.GONE);
        
		// イベントリスナーを設定
		view.setOnClickListener(new ClipUserClickListener(this, user));
		
        // Each call attaches a fresh click listener bound to this position's user, which replaces
        // the one a recycled row had.
        return view;
	}
}
