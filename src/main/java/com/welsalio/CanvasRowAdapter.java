/*
 * Builds each list row for a topic, picking a layout with or without an image, then filling in the
 * title, counts, description and, for the everyone canvas, the author name, date and icon. Each
 * image is looked up first in the shared in-memory cache and then in a saved JPEG under the
 * timeline directory. Only if both miss is it loaded asynchronously through the image view, with a
 * load listener attached. The canvas visibility passed to the constructor decides whether author
 * details appear and which directory image files are read from.
 */
package com.welsalio;

import android.app.Activity;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * カンバス行表示用アダプタ
 */
public final class CanvasRowAdapter extends ArrayAdapter {

    /**
     * Output pattern for the row date: year.month.day followed by a short weekday name, fixed to
     * the US locale so the weekday text does not follow the device language.
     */
    private final SimpleDateFormat dateFormat;
    RelativeLayout rowLayout;
    /**
     * Shared image cache instance, consulted before any file or network load.
     */
    ImageCache dataManager;
    Activity activity;
    private LayoutInflater inflater;
    private View.OnTouchListener touchListener;

    // コンストラクタ
    public CanvasRowAdapter(Activity a, List objects,
                            View.OnTouchListener l, CanvasVisibility visibility) {
        // The simple_list_item_1 resource only satisfies the superclass; getView inflates its own
        // row layouts and does not call the superclass version.
        super(a, android.R.layout.simple_list_item_1, objects);
        activity = a;
        dataManager = ImageCache.getInstance();
        dateFormat = new SimpleDateFormat("yyyy.MM.dd EEE", Locale.US);
        // Inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        touchListener = l;
        // Decides whether the author area is shown and, on the home screen, which directory and
        // load flag are used for images.
        canvasType = visibility;
    }

    // hideView()
    static void hideView(View view) {
        // Accepts null so callers can pass a view looked up in a layout that may not contain it.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private CanvasVisibility canvasType;

    // getView()
    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        // 行スタイル取得
        CategorizedTopic res = (CategorizedTopic)getItem(position);
        // The image id chosen here picks the row layout: the first image if present, otherwise the
        // map image, and the no-image layout when both are null or empty.
        String imageName = res.getFirstImageUrl();
        if (AppUtils.isNullOrEmpty(imageName)) {
            imageName = res.mapImageUrl;
        }
        // 画像有無と再利用ビューのレイアウトが一致しない場合は作り直す
        if (view == null ||
                (AppUtils.isNullOrEmpty(imageName)
                        != (view.findViewById(R.id.canvas_row_image) == null))) {
            // A recycled row is kept only when its layout matches: the image layout contains
            // canvas_row_image and the no-image layout does not. E.g. an image-less topic handed a
            // recycled image row gives empty == true and lookup-is-null == false, so true != false
            // and a fresh no-image row is inflated.
            if (AppUtils.isNullOrEmpty(imageName)) {
                // Inflated with no parent, so the row is not attached here and the list attaches
                // the returned view itself.
                view = inflater.inflate(R.layout.canvas_row_no_image, null);
            } else {
                view = inflater.inflate(R.layout.canvas_row, null);
            }
        }

        // 画面上の表示要素を取得
        RelativeLayout v = (RelativeLayout)view.findViewById(R.id.canvas_row_note_area);
        // pb, icon and authorLayout may be null, since each is passed to hideView or null-checked
        // before use, while the note area, title, description and both count views are used
        // unguarded and must exist in both row layouts.
        ProgressBar pb = (ProgressBar)view.findViewById(R.id.canvas_row_progressbar);
        TextView title = (TextView)view.findViewById(R.id.canvas_row_title_text);
        OptimumImageView icon = (OptimumImageView)view.findViewById(R.id.canvas_row_author_image);
        RelativeLayout authorLayout = (RelativeLayout)view.findViewById(R.id.canvas_row_author_area);
        TextView authorName = (TextView)view.findViewById(R.id.canvas_row_author_name_text);
        TextView description = (TextView)view.findViewById(R.id.canvas_row_description_text);
        TextView dateText = (TextView)view.findViewById(R.id.canvas_row_date_text);
        TextView clipCount = (TextView)view.findViewById(R.id.canvas_row_clip_count_text);
        TextView commentCount = (TextView)view.findViewById(R.id.canvas_row_comment_count_text);

        // 各要素に値を設定
        v.setVisibility(View.VISIBLE);
        // Stores the topic number on the same view that receives the shared touch listener below,
        // so the row's topic can be read from that view.
        v.setTag(Integer.valueOf(res.no));
        String imgUrl = res.getFirstImageUrl();
        // Falls back as the layout choice above does, on null or an empty string.
        if (AppUtils.isNullOrEmpty(imgUrl)) {
            imgUrl = res.mapImageUrl;
        }
        if (!AppUtils.isNullOrEmpty(imgUrl)) {

            // 画像レイアウトプログレスバー表示
            OptimumImageView image = (OptimumImageView)view.findViewById(R.id.canvas_row_image);
            // Clears any bitmap left from a recycled row before cancelling the view's pending
            // load, so the previous topic's image is not shown while this one loads.
            image.setImageDrawable(null);
            OptimumImageView image2 = (OptimumImageView)view.findViewById(R.id.canvas_row_image);
            image2.cancelLoad();

            ProgressBar progBar = (ProgressBar)view.findViewById(R.id.canvas_row_progressbar);
            progBar.setVisibility(View.VISIBLE);

            // 画像表示
            if (imgUrl != null && image != null && progBar != null) {
                // Cache hit: the bitmap is shown at once and the progress bar is hidden.
                Bitmap img = dataManager.getBitmap(imgUrl);
                if (img != null) {
                    image.setImageBitmap(img);
                    hideView(pb);
                } else {
                    // Cache miss: look for a saved JPEG named after the image id. On the home
                    // screen's own canvas it sits in a per-user subdirectory,
                    // timelineDir/userId/id.jpg; otherwise it sits directly in timelineDir/id.jpg.
                    File f = null;
                    if (activity instanceof HomeActivity &&
                            canvasType == CanvasVisibility.SELF_CANVAS) {
                        String userOwnDir = AppPreferences.timelineDir + '/' +
                                AppPreferences.getFtureUserId(activity);
                        f = new File(userOwnDir + '/' + imgUrl + ".jpg");
                    } else {
                        f = new File(AppPreferences.timelineDir + '/' + imgUrl + ".jpg");
                    }
                    if (f.exists()) {
                        img = null;
                        try {
                            FileInputStream is = new FileInputStream(f);
                            // Passes 4 to decodeSampledBitmap. An IOException leaves img null,
                            // which was reset on the previous line, so the network path below
                            // still runs.
                            img = AppUtils.decodeSampledBitmap(is, 4);
                            if (img != null) {
                                image.setImageBitmap(img);
                            }
                        } catch (IOException iex) {
                            // ignore
                        }
                        // The progress bar is hidden once the file exists, even if decoding
                        // produced no bitmap.
                        hideView(pb);
                    }
                    // Neither cache nor file gave a bitmap, so the loading placeholder is shown,
                    // the listener is attached and then the load starts. The boolean passed to
                    // loadImage is true only for the home screen's own canvas, matching the
                    // per-user file path above.
                    if (img == null) {
                        // ローディング中画像を表示
                        image.setImageResource(R.drawable.img_loading);

                        // リスナー設定
                        image.setOnLoadListener(new HomeImageCallback(this, progBar));

                        // 画像ロード
                        if (activity instanceof HomeActivity &&
                                canvasType == CanvasVisibility.SELF_CANVAS) {
                            image.loadImage(imgUrl, true);
                        } else {
                            image.loadImage(imgUrl, false);
                        }
                    }
                }
            }
        }
        // その他の各要素表示-------
        title.setText(res.title);
        // Counts are written as plain decimal strings, e.g. 12 becomes "12".
        clipCount.setText(Integer.toString(res.clipCount));
        commentCount.setText(Integer.toString(res.commentCount));
        description.setText(res.description);

        // 作者名/アイコン表示
        if (authorLayout != null) {
            // Author name, date and icon are shown only for the everyone canvas; any other canvas
            // collapses the whole author area.
            if (canvasType == CanvasVisibility.EVERYONE_CANVAS) {
                authorName.setText(
                        getContext().getString(R.string.canvas_author_prefix) + res.authorName);
                Date date = null;
                if (res.lastUpdateDate != null) {
                    try {
                        // Parsed with the Japanese default date format, as the server writes it.
                        date = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.JAPAN).parse(res.lastUpdateDate);
                    } catch (ParseException ex) {
                        // ignore
                    }
                    // The parsed date is rewritten in the fixed dateFormat pattern, so the row
                    // shows the same style however the stored string was laid out.
                    String dateStr = dateFormat.format(date);
                    dateText.setText(dateStr);
                }
                String authorImage = res.authorImageId;
                // The author icon follows the same cache, then file, then network order as the row
                // image. Because canvasType is already EVERYONE here, the per-user directory and
                // the true load flag apply whenever the activity is a HomeActivity.
                if (authorImage != null && icon != null) {
                    Bitmap img = dataManager.getBitmap(authorImage);
                    if (img != null) {
                        icon.setImageBitmap(img);
                    } else {
                        File f = null;
                        if (activity instanceof HomeActivity &&
                                canvasType == CanvasVisibility.EVERYONE_CANVAS) {
                            String userOwnDir = AppPreferences.timelineDir + '/' +
                                    AppPreferences.getFtureUserId(activity);
                            f = new File(userOwnDir + '/' + authorImage + ".jpg");
                        } else {
                            f = new File(AppPreferences.timelineDir + '/' + authorImage + ".jpg");
                        }
                        // Unlike the row image, no progress bar is involved for the icon.
                        if (f.exists()) {
                            img = null;
                            try {
                                FileInputStream is = new FileInputStream(f);
                                img = AppUtils.decodeSampledBitmap(is, 4);
                                if (img != null) {
                                    icon.setImageBitmap(img);
                                }
                            } catch (IOException iex) {
                                // ignore
                            }
                        }
                        if (img == null) {
                            icon.setImageResource(R.drawable.img_loading);
                            // This listener receives only the adapter, with no progress bar.
                            icon.setOnLoadListener(new HomeBitmapCallback(this));
                            if (activity instanceof HomeActivity &&
                                    canvasType == CanvasVisibility.EVERYONE_CANVAS) {
                                icon.loadImage(authorImage, true);
                            } else {
                                icon.loadImage(authorImage, false);
                            }
                        }
                    }
                }
                authorLayout.setVisibility(View.VISIBLE);
            } else {
                authorLayout.setVisibility(View.GONE);
            }
        }

        // 各要素タッチリスナー設定
        v.setOnTouchListener(touchListener);
        return view;
    }
}
