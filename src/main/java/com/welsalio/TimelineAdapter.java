/*
 * Binds a list of Topic notes to timeline rows. getView fills each row with a thumbnail, dates,
 * title, counts and a description whose URLs become clickable spans. It adds a year divider where
 * the year changes from the row above, and animates the row at recommendPosition. Touches go
 * through TimelineTouchListener, which records selectedItem and feeds the shared gestureDetector.
 * A single tap is posted 50 ms later and opens NoteDetailActivity through showNoteDetails. A
 * tapped URL first sets suppressClick, which blocks that delayed open until resetSuppressClick
 * clears it.
 */
package com.welsalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsalio.custom.OptimumImageView;
import com.welsalio.data.Topic;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Class TimelineAdapter.
 */
public class TimelineAdapter extends ArrayAdapter<Topic> {

    /** The selected position. */
    int position, selectedPosition;

    /** The selected item. */
    Topic selectedItem;

    /** The context. */
    Context context;

    /** The suppress click. */
    boolean suppressClick;

    /** The max recommend repeats. */
    int maxRecommendRepeats = 5;

    /** The recommend repeat count. */
    int recommendRepeatCount;

    /** The handler. */
    Handler handler = new Handler();

    /** The recommend position. */
    int recommendPosition = -1;

    /** The gesture detector. */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new TimelineGestureListener(this));

    /** The inflater. */
    private LayoutInflater inflater;

    /** The items. */
    private List<Topic> items;

    /**
     * Instantiates a new timeline adapter.
     * 
     * @param context the context
     * @param items the items
     */
    public TimelineAdapter(Context context, List<Topic> items) {
        // The base ArrayAdapter gets the same list, so its item count follows items; getView
        // inflates its own row layout.
        super(context, android.R.layout.simple_list_item_1, items);
        this.context = context;
        this.items = items;
        // ある Topic 型のリストある場合にそれをこのクラスが継承しているテンプレートの ArrayAdapter に渡すことができる。
        // ListView でそのリストを表示するために使う
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Opens the note detail screen for the given topic unless a link click is being handled.
     * 
     * @param item the topic
     */
    void showNoteDetails(Topic item) {
        // suppressClick is set by UriClickSpan when a link in the description is tapped, so a tap
        // that opened a URL does not also open the note.
        if (!suppressClick) {
            Intent intent = new Intent(context, NoteDetailActivity.class);
            // The detail screen gets the topic ID with the timeline note type; the canvas touch
            // listener sends the same key with a canvas type.
            intent.putExtra("note_topic_id", item.topicId);
            intent.putExtra("note_type", "note_type_timeline");
            ((Activity) context).startActivity(intent);
        }
    }

    /**
     * Load thumbnail.
     * 
     * @param fileName the image file name
     * @param rowImage the row image
     * @param image the progress bar
     */
    private void loadThumbnail(String fileName, OptimumImageView rowImage, ProgressBar image) {
        // With a null name or view nothing is loaded and the progress bar is left as it was.
        if (fileName != null && rowImage != null) {
            // A cached copy named <name>.jpg under AppPreferences.timelineDir is tried first,
            // decoded by AppUtils.decodeSampledBitmap with argument 2.
            File imgFile = new File(AppPreferences.timelineDir + "/" + fileName + ".jpg");
            boolean loaded = false;
            Bitmap imgBitmap = null;
            if (imgFile.exists()) {
                try {
                    imgBitmap = AppUtils.decodeSampledBitmap(new FileInputStream(imgFile), 2);
                    if (imgBitmap != null) {
                        rowImage.setImageBitmap(imgBitmap);
                        rowImage.setVisibility(View.VISIBLE);
                        loaded = true;
                    }
                } catch (IOException e) {
                }
                // Hidden whenever the cached file exists, even when decoding gave no bitmap and
                // the load below still runs.
                hideView(image);
            }
            // Falls back to the view's own loader when there is no file, decoding threw, or it
            // returned null; TimelineImageCallback hides the progress bar when that load succeeds
            // or fails.
            if (!loaded) {
                rowImage.setBackgroundResource(R.drawable.img_loading);
                rowImage.setOnLoadListener(new TimelineImageCallback(this, image, rowImage));
                rowImage.loadImage(fileName, false);
            }
        }
    }

    /**
     * Hide view.
     * 
     * @param view the view
     */
    static void hideView(View view) {
        // Takes null because findViewById can return null for a progress bar the row lacks.
        if (view != null)
            view.setVisibility(View.GONE);
    }

    /**
     * Reset suppress click.
     */
    public final void resetSuppressClick() {
        suppressClick = false;
    }

    /**
     * Sets the recommend position.
     * 
     * @param position the new recommend position
     */
    public final void setRecommendPosition(int position) {
        // Restarting from count 0, RecommendAnimationListener replays while maxRecommendRepeats
        // (5) >= recommendRepeatCount. The row plays once in getView, then 6 more times for counts
        // 0 to 5. After that the count returns to 0 and recommendPosition to -1.
        this.recommendPosition = position;
        this.recommendRepeatCount = 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // ListView は row を使い回すので 場合分けがある
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.others_timeline_row, null);
        }
        final Topic item = items.get(position);
        // A reused row keeps whatever the previous item left, so every visibility and text below
        // is set in each branch.
        rowView.findViewById(R.id.tl_row_area).setVisibility(View.VISIBLE);
        OptimumImageView rowImage = (OptimumImageView) rowView.findViewById(R.id.tl_row_image);
        TextView rowCircleDate = (TextView) rowView.findViewById(R.id.tl_row_circle_date_text);
        TextView rowTitle = (TextView) rowView.findViewById(R.id.tl_row_title_text);
        TextView rowBody = (TextView) rowView.findViewById(R.id.tl_row_description_text);
        // Cancels the recycled row's image load and clears its old picture before this item's
        // image is chosen.
        rowImage.cancelLoad();
        rowImage.setImageDrawable(null);
        ProgressBar image = ((ProgressBar) rowView.findViewById(R.id.tl_row_progressbar));
        if (image != null)
            image.setVisibility(View.VISIBLE);
        ((OptimumImageView) rowView.findViewById(R.id.tl_row_image)).setImageDrawable(null);
        // The first attached image is preferred over the map image; with neither, the image and
        // its progress bar are hidden.
        if (item.getFirstImageUrl() != null) {
            loadThumbnail(item.getFirstImageUrl(), rowImage, image);
        } else if (item.mapImageUrl != null) {
            loadThumbnail(item.mapImageUrl, rowImage, image);
        } else {
            rowImage.setVisibility(View.GONE);
            hideView(image);
        }
        if (item.scheduledDate != null) {
            Date date = null;
            try {
                // Parsed with the Japanese default date format, as the server writes it, whatever
                // the device's locale.
                date = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.JAPAN).parse(item.scheduledDate);
            } catch (ParseException e) {
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            TextView monthTextView = (TextView) rowView.findViewById(R.id.tl_row_date_text);
            // Calendar.MONTH is zero-based, 0 for January, and is passed as is.
            monthTextView.setText(AppUtils.getMonthAbbreviation(month));
            rowCircleDate.setText(AppUtils.getMonthAbbreviation(month));
        }
        rowTitle.setText(item.title);
        ((TextView) rowView.findViewById(R.id.tl_row_clip_count_text)).setText(Integer.toString(item.clipCount));
        ((TextView) rowView.findViewById(R.id.tl_row_comment_count_text)).setText(Integer.toString(item.commentCount));
        // Same view as monthTextView, so the year.month text set here replaces the abbreviation
        // written above; only the circle keeps it.
        TextView date = (TextView) rowView.findViewById(R.id.tl_row_date_text);
        Date tempDate = null;
        try {
            tempDate = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.JAPAN).parse(item.scheduledDate);
        } catch (ParseException e) {
        }
        // A March 2014 date is shown as "2014.03".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM", Locale.US);
        date.setText(sdf.format(tempDate));
        SpannableString spannableString = new SpannableString(item.description);
        // Each match is searched from offst, one past the end of the previous match, so a repeated
        // URL gets one span per occurrence in order.
        String urls[] = AppUtils.findAll(AppUtils.urlPattern, item.description);
        int offst = 0;
        for (int i = 0; i < urls.length; i++) {
            final Uri uri = Uri.parse(urls[i]);
            ClickableSpan clickableSpan = new UriClickSpan(this, uri);
            spannableString.setSpan(clickableSpan, item.description.indexOf(urls[i], offst),
                    item.description.indexOf(urls[i], offst) + urls[i].length(), 33);
            offst = item.description.indexOf(urls[i], offst) + urls[i].length() + 1;
        }
        rowBody.setText(spannableString);
        rowBody.setMovementMethod(LinkMovementMethod.getInstance());
        // A new listener per bind ties the row, body and image to this item and position, since
        // the row may later show another item.
        View.OnTouchListener timelineTouchListener = new TimelineTouchListener(this, item, position);
        rowView.setOnTouchListener(timelineTouchListener);
        rowBody.setOnTouchListener(timelineTouchListener);
        rowImage.setOnTouchListener(timelineTouchListener);
        rowBody.setFocusable(false);
        String strYear = "";
        // Compares with the row above; when the years differ, the divider shows the year of the
        // row above. Row 4 in 2013 under row 3 in 2014 gets a "2014" divider, and row 0 never has
        // one.
        int nextPos = position - 1;
        if (nextPos >= 0) {
            Topic nextTopic = items.get(nextPos);
            String year1 = item.scheduledDate.split("/")[0];
            String year2 = nextTopic.scheduledDate.split("/")[0];
            if (!year1.equals(year2))
                strYear = year2;
        }
        if (!strYear.equals("")) {
            rowView.findViewById(R.id.tl_row_expanded_timeline_view).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.tl_row_divider_year_text).setVisibility(View.VISIBLE);
            ((TextView) rowView.findViewById(R.id.tl_row_divider_year_text)).setText(strYear + "   ");
        } else {
            rowView.findViewById(R.id.tl_row_expanded_timeline_view).setVisibility(View.GONE);
            rowView.findViewById(R.id.tl_row_divider_year_text).setVisibility(View.GONE);
        }
        // A click listener that does nothing still makes the title clickable, so taps on it end
        // there.
        View.OnClickListener clickListener = new NoOpClickListener(this);
        rowTitle.setOnClickListener(clickListener);
        rowTitle.setOnClickListener(clickListener);
        item.getRecommendCount();
        // The recommend icon appears only for a non-zero recommend count.
        if (item.getRecommendCount() == 0) {
            rowView.findViewById(R.id.tl_row_recommend_image).setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.tl_row_recommend_image).setVisibility(View.VISIBLE);
        }
        // Only the row at recommendPosition animates; its listener keeps replaying the animation,
        // then clears recommendPosition.
        if (recommendPosition == position) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recommend_count);
            animation.setAnimationListener(new RecommendAnimationListener(this, rowView, animation));
            rowView.startAnimation(animation);
        }
        return rowView;
    }
}
