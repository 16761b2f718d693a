/*
 * Shows one note (a Topic) in full and handles what the user can do with it. onCreate binds the
 * views and builds `note` from the intent. That is either a copy of an item held by
 * ApplicationDataHolder, or just a topic id. A copy that already has a title is drawn at once, and
 * setNoteInfo then starts a NoteLoadTask to fetch the note by user and topic id. setViewValues
 * fills the text, the image grid, the comment rows and the related-note rows; images come from
 * memory, then disk, then network. Clipping, comments, the action menu, date picking and sharing
 * run through onClick, static helpers and listener or task objects that take this activity. Those
 * objects read and write package-private fields such as `note`, `userId`, `targetDate`,
 * `pendingClipMode`, `pendingAction` and `recommendFlag`, so the order of writes to those fields
 * matters.
 */
package com.welsalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalio.custom.DateDrumPicker;
import com.welsalio.custom.OptimumImageView;
import com.welsalio.custom.VerticalSeekBar;
import com.welsalio.custom.popup.ActionMenu;
import com.welsalio.custom.popup.ActionMenuItem;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.data.Comment;
import com.welsalio.data.ImageCache;
import com.welsalio.data.Topic;
import com.welsalio.task.RelationTopicTask;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class NoteDetailActivity extends BaseActivity implements View.OnClickListener{

    private final static String TAG = "NoteDetail";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each value
     * must stay distinct. shareToSns uses REQ_LOGIN_SHARE for the Facebook settings screen and
     * REQ_LOGIN_SAVE for the Twitter one.
     */
    private final static int REQ_RECOMANDED_CHECK = 20120418;
    final static int REQ_LOGIN_SHARE = 20120203;
    final static int REQ_LOGIN_SAVE = 20120404;
    private final static int REQ_LOGIN_IMAGE_SHARE = 20120509;
    private final static int REQ_LOGIN_IMAGE_SAVE = 20120419;
    private final static int REQ_LOGIN_RECOMMEND = 20130731;

    /**
     * Image layouts chosen by showNoteImages from whether the note has photos, a map image or
     * both; getImageAreaBitmap reads the mode to pick which view's drawing cache to return.
     */
    private final static int IMAGE_MODE_NONE = 0;
    private final static int IMAGE_MODE_LEFT = 1;
    private final static int IMAGE_MODE_FULL = 2;
    private final static int IMAGE_MODE_OTHERS = 3;

    /**
     * Read from preferences in onCreate and compared with the note's author ids throughout; every
     * equals call is made on this field, so it must be non-null once onCreate has run.
     */
    String userId;
    private int noteIndex;

    /**
     * Intent extra that selects how onCreate builds the note: "note_type_timeline",
     * "note_type_canvas", "note_type_remaind" or "note_type_qr"; showActionMenu also checks it for
     * the canvas delete item.
     */
    private String noteType;

    private View blankView;
    private View scheduledDateImage;
    private TextView scheduledDateText;
    private ImageView noteInfoButton;
    TextView descriptionText;
    private TextView commentCountText;

    private View relatedNoteTabArea;
    private View commentTabArea;

    private View contentsTabDivider;
    private ImageView relatedNoteTabRecommendedImage;

    Button clipButton;
    Button menuButton;
    private TextView updateDateText;
    private LinearLayout commentArea;
    private LinearLayout relatedNoteArea;

    EditText postCommentText ;

    private TextView verbText;
    private TextView nounText;

    private TextView contentsTitleText;
    private Button postCommentButton;

    private OptimumImageView authorImage;

    private TextView authorText;

    private TextView originalAuthorText;
    private TextView readCountText;

    private TextView beforeAuthorText;

    private View clipTabArea;

    LinearLayout imageArea;

    private LinearLayout otherImageArea;

    OptimumImageView leftImage;
    private OptimumImageView rightImage;

    private TextView clipCountText;

    /**
     * Shared bitmap cache keyed by image URL or image id; loadImage and showAuthorImage fill it
     * after reading a file from disk.
     */
    ImageCache imageCache;
    /**
     * Created with the activity, so the runnables posted from onActivityResult run on the main
     * thread.
     */
    Handler handler = new Handler();

    /**
     * Set to true in setViewValues when the user wrote the note and never set back to false there;
     * loadImage lets an image view fetch from the network only when it is true.
     */
    boolean isOwnNote;

    /**
     * Starts as an empty Topic so code that reads it before onCreate assigns the real note does
     * not hit null.
     */
    Topic note = new Topic();

    /**
     * At most one load is kept here; setNoteInfo cancels the previous one, and finishNoteLoad and
     * onDestroy clear the field.
     */
    RelationTopicTask loadTask;

    /**
     * dotDateFormat formats dates for display and also parses the shown scheduled date back in
     * showDatePickerDialog; slashDateFormat builds the targetDate string sent with date requests.
     */
    private SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    private SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    /**
     * Copied from the loaded note's status and sent as slot 5 of date requests; the value "0"
     * pre-checks the recommend box in the date picker.
     */
    String recommendFlag;
    AlertDialog shareDialog;
    int retryCount;
    
    /**
     * A date in yyyy/MM/dd form written by setTargetDate; applyPickedDate sends it as slot 2 of
     * DateEditTask, so it must be set before that call.
     */
    String targetDate;
    
    /**
     * 0 until a clip with a date is requested: onClick sets 1 when the clip option preference is
     * on, and resetTargetDate sets 2.
     */
    int pendingClipMode = 0;
    int imageMode = IMAGE_MODE_NONE;

    /**
     * Chooses what applyPickedDate does with the picked date: 1 sends a date edit, 2 clips; any
     * other value does nothing.
     */
    int pendingAction = 0;
    /**
     * True only for notes opened as "note_type_canvas"; showActionMenu then leaves out the
     * recommend item for other users.
     */
    private boolean isCanvasNote = false;

    /**
     * Guards the info area animation so a second tap is ignored until finishFade sets it back to
     * true.
     */
    boolean infoAreaReady = true;

    // Returns the drawing cache of the shown image views that matches the current image layout
    static Bitmap getImageAreaBitmap(NoteDetailActivity activity){
        // Returns null for IMAGE_MODE_NONE, and also whenever the drawing cache is off (onPause
        // turns it off). In FULL mode a single photo sits in leftImage only, so only that view is
        // captured. With three photos and no map the mode is FULL, the length is 3, and the whole
        // imageArea is captured instead. LEFT mode holds only the map in leftImage.
        Bitmap bitmap = null;
        if (activity.imageMode != IMAGE_MODE_NONE) {
            if (activity.imageMode == IMAGE_MODE_LEFT) {
                bitmap = activity.leftImage.getDrawingCache();
            } else if (activity.imageMode == IMAGE_MODE_FULL) {
                bitmap = activity.note.getImageUrls().length > 1 ? activity.imageArea.getDrawingCache() : activity.leftImage.getDrawingCache();
            } else if (activity.imageMode == IMAGE_MODE_OTHERS) {
                bitmap = activity.imageArea.getDrawingCache();
            }
        }
        return bitmap;
    }

    static void openNoteDetail(NoteDetailActivity activity, int topicId){
        // Negative ids, such as the -1 default of getIntExtra, are ignored. The new screen gets no
        // note_type extra, so its onCreate builds the note from the id alone, and it finishes at
        // once if the holder's item list is null.
        if (topicId >= 0) {
            Intent intent = new Intent(activity, NoteDetailActivity.class);
            intent.putExtra("note_topic_id", topicId);
            activity.startActivity(intent);
        }
    }

    /**
     * Expects every view field bound by onCreate. It is run with whichever Topic is passed in, so
     * it can redraw the screen from a freshly loaded copy.
     */
    void setViewValues(Topic item){
        AppLogger.logAll(TAG, "setViewValues");

        // Clears old bitmaps first, so a redraw with fewer images does not leave earlier pictures
        // in the two main slots.
        leftImage.setImageDrawable(null);
        rightImage.setImageDrawable(null);
        // isOwnNote must be set before showNoteImages runs below, because loadImage reads it to
        // decide whether the view may download.
        if (userId.equals(item.authorId)) {
            isOwnNote = true;
        }

        recommendFlag = item.status;

        String scheduledDate = "";
        if (!AppUtils.isNullOrEmpty(item.scheduledDate)) {
            // The date string goes through the Date(String) constructor and is shown in yyyy.MM.dd
            // form; an absent date leaves the text empty.
            scheduledDate = dotDateFormat.format(new Date(item.scheduledDate));
        }

        String updateDate = "";
        if (!AppUtils.isNullOrEmpty(item.updateDate)) {
            updateDate = dotDateFormat.format(new Date(item.updateDate));
        }

        // INVISIBLE rather than GONE keeps the date row's space in the layout whether or not a
        // date exists.
        if (AppUtils.isNullOrEmpty(item.scheduledDate)) {
            scheduledDateImage.setVisibility(View.INVISIBLE);
            scheduledDateText.setVisibility(View.INVISIBLE);
        } else {
            scheduledDateImage.setVisibility(View.VISIBLE);
            scheduledDateText.setVisibility(View.VISIBLE);
        }
        
        // The user cannot clip their own note, so the clip button is removed from the layout for
        // the author.
        if (userId.equals(item.authorId)) {
        		clipButton.setVisibility(View.GONE);
        } else {
        		clipButton.setVisibility(View.VISIBLE);
        	}
        
        scheduledDateText.setText(scheduledDate);

        verbText.setText(item.category1);
        nounText.setText(item.category2);
        contentsTitleText.setText(item.title);

        authorText.setText(item.authorName);
        originalAuthorText.setText(item.originalAuthorName);
        readCountText.setText(Integer.toString(item.readCount));
        beforeAuthorText.setText(item.beforeAuthorName);

        updateDateText.setText(updateDate);
        descriptionText.setText(item.description);

        clipCountText.setText(Integer.toString(item.clipCount));

        commentCountText.setText(Integer.toString(item.getCommentCount()));

        showNoteImages(item);
        
        if (item.authorImageId != null) {
            showAuthorImage(item.authorImageId, authorImage);
        }
        
        // Names that are not the current user are greyed; onClick opens a home screen only for
        // those ids, so grey marks the tappable names.
        if ( !userId.equals(item.authorId)) {
        		authorText.setTextColor(Color.GRAY);
        	}
        if ( !userId.equals(item.originalAuthorId)) {
        		originalAuthorText.setTextColor(Color.GRAY);
        	}
        if ( !userId.equals(item.beforeAuthorId)) {
    			beforeAuthorText.setTextColor(Color.GRAY);
    		}

        // Comments take priority: when both lists have entries, the comment tab is selected and
        // related notes are only built, not shown.
        if (item.getCommentCount() > 0) {
            createCommentArea(item);
            showCommentArea();
        }

        AppLogger.logAll(TAG, "relationNoteCount:", item.getRelationNoteCount());

        if (item.getRelationNoteCount() > 0) {
            relatedNoteTabArea.setVisibility(View.VISIBLE);
            createRelatedNoteArea(item);
            if (item.getCommentCount() <= 0) {
                showRelatedNoteArea();
            }
        } else {
            relatedNoteTabArea.setVisibility(View.INVISIBLE);
        }
        // With neither comments nor related notes, both areas are hidden and the divider takes the
        // "off" colour instead of the "on" colour that the tab switchers set.
        if (item.getCommentCount() <= 0 && item.getRelationNoteCount() <= 0) {
            commentArea.setVisibility(View.INVISIBLE);
            relatedNoteArea.setVisibility(View.INVISIBLE);
            contentsTabDivider.setBackgroundResource(R.color.note_detail_tab_off);
        }
        // The blank cover view is removed and the menu button appears only once note data has been
        // drawn.
        blankView.setVisibility(View.GONE);
        menuButton.setVisibility(View.VISIBLE);

    }

    /**
     * Looks in three places in turn: the memory cache, then a file in the timeline directory named
     * from the sanitized URL plus ".jpg", then the network through the view itself. A null URL or
     * view does nothing. The click listener is attached at once only when a bitmap is already at
     * hand; for a network load it is handed to ImageLoadCompleteListener along with the view.
     */
    private void loadImage(String url, final OptimumImageView view){
    	    boolean canLoad = false; 
        if (url == null) {
            return;
        }
        if (view == null) {
            return;
        }
        final ImageClickListener listener = new ImageClickListener(this, view, url);
        if (imageCache.getBitmap(url) != null) {
            view.setImageBitmap(imageCache.getBitmap(url));
            view.setOnClickListener(listener);
        } else {
            String fileName = AppUtils.sanitizeFileName(url)+".jpg";
            File file = new File(AppPreferences.timelineDir, fileName);
            Bitmap bitmap = null;
            if (file.exists()) {
                AppLogger.logAll(TAG, "file exists");
                FileInputStream fis;
                try {
                    fis = new FileInputStream(file);
                    // Decodes the file; a bitmap read from disk is also put in the memory cache,
                    // so the next call for the same URL stops at the first check.
                    bitmap = AppUtils.decodeSampledBitmap(fis, 2);

                    if (bitmap != null) {
                        imageCache.putBitmap(url, bitmap);
                        view.setImageBitmap(bitmap);
                        view.setOnClickListener(listener);
                        view.invalidate();
                    }
                } catch (IOException ioe) {
                }
            }

            if (bitmap == null) {
                AppLogger.logAll(TAG, "file is not exists.");
                // The placeholder shows while the view loads. canLoad is true only on the user's
                // own note, and it is passed to the view's loadImage as is.
                view.setImageResource(R.drawable.img_loading);
                view.setOnLoadListener(new ImageLoadCompleteListener(this, view, listener));
                if (!isOwnNote) {
                    canLoad = false;
                } else {
                    canLoad = true;
                }
                view.loadImage(url, canLoad);
            }
        }
    }

    /**
     * Opens OthersHomeActivity for any id passed in; the callers in onClick skip the current
     * user's own id.
     */
    private void openAuthorHome(String authorId, String authorName ){
        Intent intent;
       	intent = new Intent(this, OthersHomeActivity.class);
        intent.putExtra("note_author_id", authorId);
        intent.putExtra("note_author_name", authorName);
        startActivity(intent);
    }

    void setTargetDate(Calendar cal){
        AppLogger.logAll(TAG, "setTargetDate");
        // Stores the calendar's day in yyyy/MM/dd form, for example today's date when called from
        // onClick or resetTargetDate.
        targetDate = slashDateFormat.format(cal.getTime());
    }

    /**
     * Rebuilds the related-note list from scratch. The tab's recommended badge is hidden first and
     * turned back on if any row has recommendType 1, so it reflects the current list only.
     */
    private void createRelatedNoteArea(Topic item){
        relatedNoteArea.removeAllViews();
        relatedNoteTabRecommendedImage.setVisibility(View.INVISIBLE);
        AppLogger.logAll(TAG, "createRelateNoteArea", item.getRelationNoteCount());
        for (int i = 0; i < item.getRelationNoteCount(); i++) {
            Topic relateItem = item.getRelationNote(i);
            ViewGroup row = (ViewGroup) getLayoutInflater().inflate(R.layout.note_detail_related_note_row, null);
            relatedNoteArea.addView(row);

            TextView titleText = (TextView) row.findViewById(R.id.related_note_title_text);
            OptimumImageView imageView = (OptimumImageView) row.findViewById(R.id.related_note_image);
            TextView noteText = (TextView) row.findViewById(R.id.related_note_text);
            TextView authorText = (TextView) row.findViewById(R.id.related_note_author_text);
            View recommendView = row.findViewById(R.id.related_note_recommended_image);
            Button button = (Button) row.findViewById(R.id.related_note_show_detail_button);

            String title = "";
            String description = "";
            String authorName = "";
            title = (relateItem.title != null) ? relateItem.title : "";
            description = (relateItem.description != null) ? relateItem.description : "";
            String pattern = null;
            // recommendType 1 gives an orange "recommended" tag and the row badge, 3 gives a green
            // clip-edit tag, and any other value gives a blue "related" tag; each picks its own
            // author-line format string.
            if (relateItem.recommendType == 1 ) {
                pattern = getString(R.string.related_note_author_recommended_format);
                titleText.setBackgroundResource(R.drawable.img_notedetail_tag_orange);
                recommendView.setVisibility(View.VISIBLE);
                relatedNoteTabRecommendedImage.setVisibility(View.VISIBLE);
            } else if (relateItem.recommendType == 3) {
            	  pattern = getResources().getString(R.string.related_note_author_clip_edit_format);
                titleText.setBackgroundResource(R.drawable.img_notedetail_tag_green);
                recommendView.setVisibility(View.GONE);
            } else {
                pattern = getResources().getString(R.string.related_note_author_related_format);
                titleText.setBackgroundResource(R.drawable.img_notedetail_tag_blue);
                recommendView.setVisibility(View.GONE);
            }
            // The author line is empty when the related note has no author name; otherwise the
            // chosen pattern is formatted with the name as its only argument.
            authorName = ((pattern != null) && !AppUtils.isNullOrEmpty(relateItem.authorName)) ? String.format(pattern, relateItem.authorName) : "";
            
            titleText.setText(title);
            // Rows whose note has no image drop the image view from the layout, so the text takes
            // the full width.
            if (relateItem.getFirstImageUrl() != null) {            	     
                loadImage(relateItem.getFirstImageUrl(), imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            noteText.setText(description);
            authorText.setText(authorName);
            // The same listener goes on the button and the whole row, so tapping anywhere on the
            // row opens that related note.
            final NoteOpenClickListener listener = new NoteOpenClickListener(this, relateItem);
            button.setOnClickListener(listener);
            ((View)row).setOnClickListener(listener);
        }
    }

    void postToTwitter(String text, Bitmap bitmap){
        // The bitmap may be null when the note has no usable images; it is passed to the task as
        // given.
        showProgressDialog(getString(R.string.process_post_tweet), false);
        new NoteDetailTwitterPostTask(this, this, text, bitmap).execute();
    }

    /**
     * Works like loadImage with fewer steps. The file name is the id plus ".jpg" without
     * sanitizing, and no click listener or loading placeholder is set. The view is always told not
     * to download (false). Used for the note author's picture and for each commenter's picture.
     */
    private void showAuthorImage(String url, OptimumImageView view){
        AppLogger.logAll(TAG, "showAuthorImage", url);
        if (url == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (imageCache.getBitmap(url) != null) {
            view.setImageBitmap(imageCache.getBitmap(url));
        } else {
            // A bitmap read from disk is cached under the same id, so later rows with the same
            // commenter skip the file read.
            File file = new File(AppPreferences.timelineDir, url + ".jpg");
            Bitmap bitmap = null;
            if (file.exists()) {
                FileInputStream fis;
                try {
                    fis = new FileInputStream(file);
                    bitmap = AppUtils.decodeSampledBitmap(fis, 2);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                        imageCache.putBitmap(url, bitmap);
                    }
                } catch (IOException ioe) {
                }
            }
            if (bitmap == null) {
                // The load goes to the view passed in, the author's or a commenter's.
                view.setOnLoadListener(new ImageResetListener(this, view));
                view.loadImage(url, false);
            }
        }
    }

    /**
     * Rebuilds all comment rows. Fields that are null in a comment leave that view as inflated.
     */
    private void createCommentArea(Topic item){
        commentArea.removeAllViews();
        if (item.getCommentCount() > 0) {
            commentArea.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < item.getCommentCount(); i++) {
            Comment comment = item.getComment(i);
            ViewGroup row = (ViewGroup) getLayoutInflater().inflate(R.layout.note_detail_comment_row, null);
            commentArea.addView(row);

            TextView commenterName = (TextView) row.findViewById(R.id.commenter_name_text);
            OptimumImageView commenterImage = (OptimumImageView) row.findViewById(R.id.commenter_image);
            TextView commentText = (TextView) row.findViewById(R.id.comment_text);
            Button deleteButton = (Button)row.findViewById(R.id.delete_comment_button);
            
            if (comment.userName != null) {
                commenterName.setText(comment.userName);
            }
            if (comment.userImageId != null) {
                showAuthorImage(comment.userImageId, commenterImage);
            }
            if (comment.text != null) {
                commentText.setText(comment.text);
            }
            // The delete button is shown to the note's author for every comment and to each
            // commenter for their own; TagClickListener receives the comment id to act on.
            if (userId.equals(item.authorId) || userId.equals(comment.authorId)) {
                deleteButton.setVisibility(View.VISIBLE);
                String commentId = comment.commentId;
                deleteButton.setOnClickListener(new TagClickListener(this, commentId));
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one ordered URL list and lays it out. Entry 0 goes left, entry 1 goes right, and the
     * rest go into the grid below. No photos and no map gives NONE; only a map gives LEFT with
     * [map]; only photos gives FULL with the photos; both give OTHERS.
     */
    private void showNoteImages(Topic item){
        imageArea.setVisibility(View.GONE);
        otherImageArea.setVisibility(View.GONE);
        AppLogger.logAll(TAG, "map:", item.mapImageUrl,
                "image length:", ((item.getImageUrls() == null) ? -1 : item.getImageUrls().length));
        ArrayList<String> imageList = new ArrayList<String>();
        if (item.getFirstImageUrl() == null
                && item.mapImageUrl == null) {
            imageMode = IMAGE_MODE_NONE;
        } else if (item.getFirstImageUrl() == null
                && item.mapImageUrl != null) {
            imageMode = IMAGE_MODE_LEFT;
            imageList.add(item.mapImageUrl);
        } else if (item.getFirstImageUrl() != null 
                && item.mapImageUrl == null) {
            imageMode = IMAGE_MODE_FULL;
            String[] images = item.getImageUrls();
            for (String image : images) {
                imageList.add(image);
            }
        } else {
            imageMode = IMAGE_MODE_OTHERS;
            String[] images = item.getImageUrls();
            for (String image : images) {
                imageList.add(image);
            }
            // With both, the map is inserted at index 1 so it sits beside the first photo. Photos
            // a, b, c plus map m become [a, m, b, c]: a left, m right, and b and c in grid row 1,
            // cells 0 and 1.
            imageList.add(1, item.mapImageUrl);
        }
        
        if (imageList.size() > 0) {
            loadImage(imageList.get(0), leftImage);
            if (imageList.size() > 1) {
                loadImage(imageList.get(1), rightImage);
            } else {
                // With a single entry the right slot is hidden but keeps its space, so the left
                // image does not stretch.
                rightImage.setVisibility(View.INVISIBLE);
            }
            imageArea.setVisibility(View.VISIBLE);
        }
        // Entries from index 2 on fill a grid of 3 rows with 5 cells each, 15 cells in all, so
        // this assumes at most 17 entries. Index i maps to row (i-2)/5 and cell (i-2)%5; for
        // example i = 7 gives row 1, cell 0.
        if (imageList.size() > 2) {
            int[] imageRowIds = new int[]{
                    R.id.other_image_row1,
                    R.id.other_image_row2,
                    R.id.other_image_row3
            };
            int[] imageIds = new int[]{
                    R.id.other0_image,
                    R.id.other1_image,
                    R.id.other2_image,
                    R.id.other3_image,
                    R.id.other4_image
            };
            ViewGroup imageRow = null;
            for (int i = 2; i < imageList.size(); i++) {
                int row = (i - 2) / 5;
                int cell = (i - 2) % 5;
                int imageId = imageIds[cell];
                String imageUrl = imageList.get(i);
                // Each new row is looked up and shown at its first cell. Because index 2 always
                // has cell 0, imageRow is set before the lookup below uses it.
                if (cell == 0) {
                    imageRow = (ViewGroup)findViewById(imageRowIds[row]);
                    imageRow.setVisibility(View.VISIBLE);
                }
                OptimumImageView otherImage = (OptimumImageView)imageRow.findViewById(imageId);
                AppLogger.logAll(TAG, "otherImage:", otherImage);
                otherImage.setVisibility(View.VISIBLE);
                AppLogger.logAll(TAG, "imageUrl", imageUrl);
                loadImage(imageUrl, otherImage);
            }
            otherImageArea.setVisibility(View.VISIBLE);
            otherImageArea.invalidate();
        }
    }

    final void setNoteInfo(){
        AppLogger.logAll(TAG, "setNoteInfo");
        // The progress dialog is shown before the old task is cancelled and the new one started,
        // so the screen is covered during the reload.
        showProgressDialog(getString(R.string.loading), false);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new NoteLoadTask(this, this);
        // The task gets the user id and topic id as strings, in that order.
        loadTask.execute(new String[] {userId, Integer.toString(note.topicId)});
    }

    /**
     * Switches the tab display to comments. The check reads the `note` field, not a passed item,
     * so it does nothing while that note has no comments.
     */
    private void showCommentArea(){
        AppLogger.logAll(TAG, "showCommentArea");
        if (note.getCommentCount() > 0) {
            commentTabArea.setBackgroundResource(R.drawable.img_notedetail_tab_selected);
            commentTabArea.setVisibility(View.VISIBLE);
            commentArea.setVisibility(View.VISIBLE);
            relatedNoteTabArea.setBackgroundResource(R.drawable.img_notedetail_tab);
            relatedNoteArea.setVisibility(View.GONE);
            contentsTabDivider.setBackgroundResource(R.color.note_detail_tab_on);
        }
    }

    static void openMap(NoteDetailActivity activity){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uses a geo URI with coordinates 0,0 and a query, which asks the map app to search for
        // the note's location text.
        intent.setData(Uri.parse("geo:0,0?q=" + activity.note.location));
        activity.startActivity(intent);
    }

    /**
     * Mirror of showCommentArea for the related-note tab; it does nothing when the note has no
     * related notes.
     */
    private void showRelatedNoteArea(){
        AppLogger.logAll(TAG, "showRelatedNoteArea");
        if (note.getRelationNoteCount() > 0) {
            relatedNoteTabArea.setBackgroundResource(R.drawable.img_notedetail_tab_selected);
            relatedNoteTabArea.setVisibility(View.VISIBLE);
            relatedNoteArea.setVisibility(View.VISIBLE);
            commentTabArea.setBackgroundResource(R.drawable.img_notedetail_tab);
            commentArea.setVisibility(View.GONE);
            contentsTabDivider.setBackgroundResource(R.color.note_detail_tab_on);
        }
    }

    /**
     * Builds the menu by owner and note type; the listener maps item ids to actions, so ids must
     * stay as they are. For the author, type 0 gets date edit (8), date cancel (10) only when a
     * date is set, edit (3) and share (5) unless lookLimits is "Protected", delete (7) only for
     * canvas notes, and relation edit (2). Types 1 and 2 get relation (1) and share; type 3 gets
     * clip with date (9) and share. Other types get an empty menu.
     */
    final void showActionMenu(){
        ActionMenu menu = null;
        if (userId.equals(note.authorId)) {
            if (!isFinishing()) {
                menu = new ActionMenu(this);
                if( note.type == 0 ){
                    menu.addItem(new ActionMenuItem(8, getString(R.string.note_scheduled_date_edit),
                    		getResources().getDrawable(R.drawable.actionmenu_icon_edit_scheduled_day)));
                    if( !AppUtils.isNullOrEmpty( note.scheduledDate ) ){
                        menu.addItem(new ActionMenuItem(10, getString(R.string.note_scheduled_date_cancel),
                        		getResources().getDrawable(R.drawable.actionmenu_icon_cancel_scheduled_day)));
                    }
                    if( !note.lookLimits.equals("Protected") ){
                    menu.addItem(new ActionMenuItem(3, getString(R.string.note_edit),
                    		getResources().getDrawable(R.drawable.actionmenu_icon_edit)));
                    }
                    if( "note_type_canvas".equals(noteType) ) {
                        menu.addItem(new ActionMenuItem(7, getString(R.string.note_delete),
                        		getResources().getDrawable(R.drawable.actionmenu_icon_trush)));
                    }
                    menu.addItem(new ActionMenuItem(2, getString(R.string.note_relation_edit),
                    		getResources().getDrawable(R.drawable.actionmenu_icon_relation_edit)));
                    if( !note.lookLimits.equals("Protected") ){
                    menu.addItem(new ActionMenuItem(5, getString(R.string.note_share),
                    		getResources().getDrawable(R.drawable.actionmenu_icon_share)));
                    }
                }else if(note.type == 1 ){ 
                    menu.addItem(new ActionMenuItem(1, getString(R.string.note_relation),
                    		getResources().getDrawable(R.drawable.actionmenu_icon_relation)));     
                    menu.addItem(new ActionMenuItem(5, getString(R.string.note_share),
                    	getResources().getDrawable(R.drawable.actionmenu_icon_share)));                   
                }else if(note.type == 2 ){
                    menu.addItem(new ActionMenuItem(1, getString(R.string.note_relation),
                    		getResources().getDrawable(R.drawable.actionmenu_icon_relation)));     
                    menu.addItem(new ActionMenuItem(5, getString(R.string.note_share),
                    	getResources().getDrawable(R.drawable.actionmenu_icon_share)));
                }else if(note.type == 3 ){
                    menu.addItem(new ActionMenuItem(9, getString(R.string.note_clip_with_scheduled_date),
                    		getResources().getDrawable(R.drawable.actionmenu_icon_clip_with_scheduled_day)));     
                    menu.addItem(new ActionMenuItem(5, getString(R.string.note_share),
                    	getResources().getDrawable(R.drawable.actionmenu_icon_share)));
                }
                menu.setListener(new NoteDetailMenuSelectionListener(this));
            }
        } else {
            // For other users' notes: clip with date, recommend under the condition below, and
            // share, handled by a different listener class from the author's menu.
            if (!isFinishing()) {
                menu = new ActionMenu(this);
                menu.addItem(new ActionMenuItem(9, getString(R.string.note_clip_with_scheduled_date),
                		getResources().getDrawable(R.drawable.actionmenu_icon_clip_with_scheduled_day)));
                // Recommend needs a type 0 note, not opened as canvas, with a scheduled date.
                // Timeline copies have their date cleared in onCreate, so they qualify only after
                // a reload fills it.
                if (note.type == 0 && !isCanvasNote && note.scheduledDate != null) {
                    menu.addItem(new ActionMenuItem(4, getString(R.string.note_recommend),
                    		getResources().getDrawable(R.drawable.actionmenu_icon_recommend)));
                    // The tutorial overlay is shown once: the preference flag is set in the same
                    // step it is shown.
                    if(!AppPreferences.isOthersNoteDetailTutorialShowed(this) ){
                        findViewById(R.id.others_note_detail_tutorial_area).setVisibility(View.VISIBLE);
                        AppPreferences.setOthersNoteDetailTutorialShowed(this, true);
                    }
                }
                menu.addItem(new ActionMenuItem(5, getString(R.string.note_share),
                		getResources().getDrawable(R.drawable.actionmenu_icon_share)));
                menu.setListener(new NoteDetailMenuItemListener(this));
            }
        }
        // When the activity is finishing no menu is built, and the button keeps the activity as
        // its listener; onClick has no case for it, so taps do nothing.
        if (menu != null) {
            menuButton.setOnClickListener(new NoteDetailMenuClickListener(this, menu));
        }
    }

    /**
     * Reads images cached on disk (the id plus ".jpg" in the timeline directory) rather than from
     * the views. The first photo and either the map or, failing that, the second photo are placed
     * side by side. A missing file throws FileNotFoundException to the caller. Returns null when
     * there is neither image, and the single image when only one exists.
     */
    final Bitmap composeImagePair() throws FileNotFoundException{
        Bitmap bitmap1 = null;
        if (note.getFirstImageUrl() != null) {
            File file = new File(AppPreferences.timelineDir, note.getFirstImageUrl() + ".jpg");
            FileInputStream fis = new FileInputStream(file);
            bitmap1 = BitmapFactory.decodeStream(fis);
        }
        Bitmap bitmap2 = null;
        if (note.mapImageUrl != null) {
            File file = new File(AppPreferences.timelineDir, note.mapImageUrl + ".jpg");
            FileInputStream fis = new FileInputStream(file);
            bitmap2 = BitmapFactory.decodeStream(fis);
        }
        // The second photo is used only when the note has no map image.
        if (bitmap2 == null) {
            String[] list = note.getImageUrls();
            if (list != null && list.length > 1) {
                File file = new File(AppPreferences.timelineDir, list[1] + ".jpg");
                FileInputStream fis = new FileInputStream(file);
                bitmap2 = BitmapFactory.decodeStream(fis);
            }
        }
        Bitmap result = bitmap1;

        if (bitmap1 != null && bitmap2 != null) {
            int height = bitmap2.getHeight();
            if (bitmap1.getHeight() > bitmap2.getHeight()) {
                height = bitmap1.getHeight();
            }
            // Width is the sum and height the taller of the two. For example, 400x300 and 200x500
            // give 600x500, with the area under the shorter image left transparent.
            result = Bitmap.createBitmap(bitmap1.getWidth() + bitmap2.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap1, 0,0, null );
            canvas.drawBitmap(bitmap2, bitmap1.getWidth(),0, null);
        } else if (bitmap1 == null) {
            result = bitmap2;
        }
        return result;
    }

    static void confirmDeleteNote(NoteDetailActivity activity){

        // A custom TextView is used as the message so its colour, size and padding scale with the
        // device density; OK hands off to DeleteConfirmListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final TextView message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        message.setTextSize(12 * AppPreferences.getScaledDensity(activity));
        message.setPadding( (int)(15 * AppPreferences.getScaledDensity(activity)),
                0,
                (int)(15 * AppPreferences.getScaledDensity(activity)),
                0);
        message.setText(activity.getString(R.string.note_delete_confirm));

        builder.setView(message);
        builder.setPositiveButton("OK", new DeleteConfirmListener(activity));
        builder.setNegativeButton("CANCEL", new CancelClickListener(activity));
        builder.create();
        builder.show();
    }

    /**
     * Uses the same six-slot parameter layout as applyPickedDate: user, topic id, date, user, code
     * and recommend flag. Here slot 2 stays null, slot 3 repeats the user id, and the code in slot
     * 4 is "2".
     */
    static void cancelScheduledDate(NoteDetailActivity activity){
        activity.showProgressDialog(activity.getString(R.string.processing), false);
        String[] params = new String[6];
        params[0] = activity.userId;
        params[1] = Integer.toString(activity.note.topicId);
        params[3] = activity.userId;
        params[4] = "2";
        params[5] = activity.recommendFlag;
        new DateDeleteTask(activity, activity).execute(params);
    }

    /**
     * Clip with a date: the clip is followed by the schedule request, from today unless a date is
     * picked.
     */
    static void resetTargetDate(NoteDetailActivity activity){
        // Mode 2 marks a clip started from the date picker, unlike mode 1 set by the clip button.
        activity.pendingClipMode = 2;
        activity.setTargetDate(Calendar.getInstance());
    }

    /** The info area's expand or collapse animation has ended, so it may be tapped again. */
    static void finishFade(NoteDetailActivity activity){
        activity.infoAreaReady = true;
    }

    /** Called by NoteLoadTask on every path, so the next setNoteInfo starts a fresh load. */
    void finishNoteLoad(){
        loadTask = null;
    }

    static void applyPickedDate(NoteDetailActivity activity){
        // targetDate must already hold the picked date; slot 4 carries "1" here, against "2" in
        // cancelScheduledDate, and slot 3 stays null.
        if (activity.pendingAction == 1) {
            activity.showProgressDialog(activity.getString(R.string.processing), false);
            String[] params = new String[6];
            params[0] = activity.userId;
            params[1] = Integer.toString(activity.note.topicId);
            params[2] = activity.targetDate;
            params[4] = "1";
            params[5] = activity.recommendFlag;
            new DateEditTask(activity, activity).execute(params);
        } else if (activity.pendingAction == 2) {
            activity.clip();
        }
    }

    /**
     * Facebook is handled first, then Twitter, each only when its auto-post preference is on. An
     * empty stored token opens that service's settings screen for a result, and posting resumes in
     * onActivityResult. The composed image is reused for Twitter when Facebook built it; otherwise
     * it is composed again.
     */
    static void shareToSns(NoteDetailActivity activity){
        Bitmap bitmap = null;
        if (AppPreferences.isAutoPostFacebookSet(activity)) {
            if (!AppPreferences.getFacebookAccessToken(activity).equals("")) {
                // The post text is the title and description joined by a newline.
                String text = activity.note.title + '\n' + activity.note.description;
                try {
                    bitmap = activity.composeImagePair();
                    activity.postToFacebook(text, bitmap);
                } catch (FileNotFoundException e) {
                    activity.showToast(activity.getString(R.string.facebook_post_failed));
                }
            } else {
                activity.startActivityForResult(new Intent(activity, FaceBookSettingActivity.class), REQ_LOGIN_SHARE);
            }
        }
        if (AppPreferences.isAutoPostTwitterSet(activity)) {
            if (!AppPreferences.getTwitterOauthToken(activity).equals("")) {
                String text = activity.note.title + '\n' + activity.note.description;
                try {
                    activity.postToTwitter(text, bitmap == null ? activity.composeImagePair() : bitmap);
                } catch (FileNotFoundException e) {
                    activity.showToast(activity.getString(R.string.facebook_post_failed));
                }
            } else {
                activity.startActivityForResult(new Intent(activity, TwitterSettingActivity.class), REQ_LOGIN_SAVE);
            }
        }
    }

    protected final void postToFacebook(String text, Bitmap image){
        showProgressDialog(getString(R.string.process_post_facebook), false);
        new NoteDetailFacebookPostTask(this, this, text, image).execute();
    }

    /**
     * Same styled message as confirmDeleteNote; OK passes the comment id to OpenUrlClickListener,
     * which starts the delete.
     */
    public final void confirmDeleteComment(final String commentId){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final TextView message = new TextView(this);
        message.setTextColor(Color.WHITE);
        message.setTextSize(12 * AppPreferences.getScaledDensity(this));
        message.setPadding( (int)(15 * AppPreferences.getScaledDensity(this)),
                0,
                (int)(15 * AppPreferences.getScaledDensity(this)),
                0);
        message.setText(getString(R.string.comment_delete_confirm));

        builder.setView(message);
        builder.setPositiveButton("OK", new OpenUrlClickListener(this, commentId));
        builder.setNegativeButton("CANCEL", new DismissClickListener(this));
        builder.create();
        builder.show();
    }

    public final void deleteComment(String commentId){
        AppLogger.logAll(TAG, "deleteComment", commentId);
        showProgressDialog(getString(R.string.processing), false);
        // The task receives the topic id first, then the comment id.
        new CommentDeleteTask(this, this).execute(new String[] {Integer.toString(note.topicId), commentId});
    }

    public final void clip(){
        AppLogger.logAll(TAG, "clip");
        showProgressDialog(getString(R.string.processing), false);
        // Sends only the user and topic id; clip itself leaves pendingClipMode and targetDate as
        // the caller set them.
        new NoteClipTask(this, this).execute(userId, Integer.toString(note.topicId));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logAll(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every case acts only on RESULT_OK, so a cancelled login or settings screen changes
        // nothing.
        switch (requestCode) {
        case REQ_RECOMANDED_CHECK:
            if (resultCode == Activity.RESULT_OK) {
                ((ApplicationDataHolder) getApplication()).setNotificationsEnabled(true);
                setNoteInfo();
            }
            break;
        case REQ_LOGIN_RECOMMEND:
            if (resultCode == Activity.RESULT_OK) {
                ((ApplicationDataHolder) getApplication()).setSelectedIndex(note.topicId);
                ((ApplicationDataHolder) getApplication()).setFirstRun(true);
                finish();
            }
            break;
        case REQ_LOGIN_IMAGE_SAVE:
        case REQ_LOGIN_IMAGE_SHARE:
            if (resultCode == Activity.RESULT_OK) {
                setNoteInfo();
            }
            break;
         case REQ_LOGIN_SHARE:
             if (resultCode == Activity.RESULT_OK) {
                 // The share text is rebuilt from the title and the description as currently
                 // shown, and the post runs 300 ms later on the main thread through the handler.
                 String text = note.title + '\n' + descriptionText.getText().toString();
                 handler.postDelayed(new NoteDetailShareRunnable(this, text), 300L);
             }
             break;
         case REQ_LOGIN_SAVE:
             if (resultCode == Activity.RESULT_OK) {
                 String text = note.title + '\n' + descriptionText.getText().toString();
                 handler.postDelayed(new NoteDetailCacheSaveRunnable(this, text), 300L);
             }
             break;
        }
    }

    @Override
    public void onClick(View v) {
        AppLogger.logAll(TAG, "onClick");
        Intent intent;
        switch (v.getId()) {
        case R.id.clip_button:  
            // With the clip option preference on, the clip is marked as mode 1 and dated today
            // before it is sent.
            if( AppPreferences.isClipOption( this ) ){
                pendingClipMode = 1;
                Calendar cal = Calendar.getInstance();
                setTargetDate(cal);
            }
            clip();
            break;
        case R.id.author_text:
            if (!userId.equals(note.authorId)) {
            openAuthorHome(note.authorId, note.authorName);
            	}
            break;
        case R.id.note_info_button:
        	if (infoAreaReady){
        		infoAreaReady = false;
        		
        		// A height of zero or less means the info panel is collapsed, so it expands to the
        		// dimension value; otherwise it collapses. Both paths run a Timer task every 5 ms,
        		// starting after 1 ms, and each task is given its timer.
        		if (findViewById(R.id.note_info_detail_area).getLayoutParams().height <=0){
        			View target = findViewById(R.id.note_info_detail_area);
        			int finalHight = (int) getResources().getDimension(R.dimen.note_detail_info_hight);
        			
        			Timer timer = new Timer();
        			timer.schedule(new HeightAnimTask(this, target, finalHight, timer), 1, 5);
        			
        		}else{
        			View target = findViewById(R.id.note_info_detail_area);
        			
        			Timer timer = new Timer();
        			timer.schedule(new NoteDetailFadeTimerTask(this, target, timer), 1, 5);
        			
        		}
        	}
            break;
        case R.id.original_author_text:
            if (!userId.equals(note.originalAuthorId)) {
            openAuthorHome(note.originalAuthorId, note.originalAuthorName);
            	}
            break;
            case R.id.before_author_text:
                if (!userId.equals(note.beforeAuthorId)) {
                openAuthorHome(note.beforeAuthorId, note.beforeAuthorName);
                }
                break;
        case R.id.clip_tab_area:
            // The clip user list opens only when someone has clipped the note.
            if (note.clipCount > 0) {
                intent = new Intent(this, ClipUserActivity.class);
                intent.putExtra("note_topic_id", note.topicId);
                startActivity(intent);
            }
            break;
        case R.id.comment_tab_area:
            showCommentArea();
            break;
        case R.id.related_note_tab_area:
            showRelatedNoteArea();
            break;
        case R.id.post_comment_button:
            AppLogger.logAll(TAG, "postComment");
            String topicId = Integer.toString(note.topicId);
            String comment = postCommentText.getText().toString();
            // The post date is formatted with the yyyy/MM/dd pattern in the Japanese locale,
            // giving the same digit form as slashDateFormat.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
            String dateString = format.format(new Date());
            // Empty or whitespace-only comments are rejected with a toast; otherwise the keyboard
            // is hidden right after the task starts.
            if ( comment != null && comment.trim().length() > 0) {
                showProgressDialog(getString(R.string.processing), false);
                new CommentAddTask(this, this).execute(new String[] {topicId, comment, dateString});
                hideKeyboard(postCommentText);
            } else {
                showToast(getString(R.string.msg_comment_empty));
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed on entry even though the layout holds a comment field.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
        
        noteType = getIntent().getStringExtra("note_type");
        
        if (((ApplicationDataHolder) getApplication()).getItemList() == null) {
            // noteType is read from the intent here and again after setContentView. An absent
            // extra closes the screen too.
            if( !"note_type_remaind".equals(noteType) ){
                finish();
                return;
            }
        }
        setContentView(R.layout.note_detail);
        AppLogger.logAll(TAG, "initialize");
        // Read before any note is drawn, because setViewValues and showActionMenu compare it with
        // author ids.
        userId = AppPreferences.getFtureUserId(this);
        imageCache = ImageCache.getInstance();
        blankView = findViewById(R.id.blank_view);
        clipButton = (Button) findViewById(R.id.clip_button);
        menuButton = (Button) findViewById(R.id.menu_button);
        scheduledDateImage = findViewById(R.id.scheduled_date_image);
        scheduledDateText = (TextView) findViewById(R.id.scheduled_date_text);
        verbText = (TextView) findViewById(R.id.verb_text);
        nounText = (TextView) findViewById(R.id.noun_text);
        contentsTitleText = (TextView) findViewById(R.id.contents_title_text);
        authorImage = (OptimumImageView) findViewById(R.id.author_image);
        authorText = (TextView) findViewById(R.id.author_text);
        noteInfoButton = (ImageView) findViewById(R.id.note_info_button);
        originalAuthorText = (TextView) findViewById(R.id.original_author_text);
        readCountText = (TextView) findViewById(R.id.read_count_text);
        beforeAuthorText = (TextView) findViewById(R.id.before_author_text);
        updateDateText = (TextView) findViewById(R.id.update_date_text);
        imageArea = (LinearLayout) findViewById(R.id.image_area);
        leftImage = (OptimumImageView) findViewById(R.id.left_image);
        rightImage = (OptimumImageView) findViewById(R.id.right_image);
        otherImageArea = (LinearLayout) findViewById(R.id.other_image_area);
        descriptionText = (TextView) findViewById(R.id.description_text);
        clipTabArea = findViewById(R.id.clip_tab_area);
        clipCountText = (TextView) findViewById(R.id.clip_count_text);
        commentTabArea = findViewById(R.id.comment_tab_area);
        contentsTabDivider = findViewById(R.id.contents_tab_divider);
        commentCountText = (TextView) findViewById(R.id.comment_count_text);
        relatedNoteTabArea = findViewById(R.id.related_note_tab_area);
        relatedNoteTabRecommendedImage = (ImageView) findViewById(R.id.related_note_tab_recommended_image);
        relatedNoteArea = (LinearLayout) findViewById(R.id.related_note_area);
        commentArea = (LinearLayout) findViewById(R.id.comment_area);
        postCommentText = (EditText) findViewById(R.id.post_comment_text);
        postCommentButton = (Button) findViewById(R.id.post_comment_button);

        noteType = getIntent().getStringExtra("note_type");
        AppLogger.logAll(TAG, noteType);
        Topic item = null;
        // A timeline note is a copy of the holder's item at the given index, with the scheduled
        // date cleared. The copy therefore shows no date row until a reload fills it, and edits to
        // it do not touch the holder's list.
        if ("note_type_timeline".equals(noteType)) {
            noteIndex = getIntent().getIntExtra("note_index", -1);
            if (noteIndex >= 0) {
                item = new Topic();
                item.copyFrom( ((ApplicationDataHolder) getApplication())
                        .getItem(noteIndex));
                item.scheduledDate = null;
            }
        } else if ("note_type_canvas".equals(noteType)) {
            isCanvasNote = true;
            noteIndex = getIntent().getIntExtra("note_index", -1);
            if (noteIndex >= 0) {
                item = new Topic();
                item.copyFrom(((ApplicationDataHolder) getApplication())
                        .getTopic(noteIndex));
            }
        } else if ("note_type_remaind".equals(noteType)){
            int topicId = getIntent().getIntExtra("note_topic_id", -1);
            if (topicId >= 0) {
                item = new Topic();
                item.topicId = topicId;
                item.type = 0;
            }
        } else if ("note_type_qr".equals(noteType)) {
            int topicId = getIntent().getIntExtra("note_topic_id", -1);
            if (topicId >= 0) {
                item = new Topic();
                item.topicId = topicId;
            }
        }
        if( item != null ){
        	AppLogger.logAll(TAG, "item.topicId:", item.topicId);
        }
        // Any type that produced no note, including a missing or unknown note_type, falls back to
        // the topic id extra; a negative or absent id closes the screen.
        if (item == null) {
            int topicId = getIntent().getIntExtra("note_topic_id", -1);
            if (topicId < 0) {
                finish();
            } else {
                item = new Topic();
                item.topicId = topicId;
                note = item;
            }
        } else {
            note = item;
        }

        clipButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        authorText.setOnClickListener(this);
        noteInfoButton.setOnClickListener(this);
        originalAuthorText.setOnClickListener(this);
        beforeAuthorText.setOnClickListener(this);
        postCommentButton.setOnClickListener(this);
        clipTabArea.setOnClickListener(this);
        commentTabArea.setOnClickListener(this);
        relatedNoteTabArea.setOnClickListener(this);

        // Only a copied note with a title is drawn before loading; id-only notes wait for the
        // task.
        if (note != null && !AppUtils.isNullOrEmpty(note.title)) {
            setViewValues(note);
            showActionMenu();
        }
        // Runs whether or not the copy was drawn, so a shown copy is refreshed from the server.
        setNoteInfo();

    }

    /**
     * Drawing caches are turned off while paused and turned back on in onResume. This keeps
     * getImageAreaBitmap working only while the screen is visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        imageArea.setDrawingCacheEnabled(false);
        leftImage.setDrawingCacheEnabled(false);
        rightImage.setDrawingCacheEnabled(false);
    }

    /**
     * Any running load task is cancelled so it cannot update views after the screen is gone. A
     * load still running at a pause fills the note on return.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the drawing caches turned off in onPause, so getImageAreaBitmap can return
        // images again.
        imageArea.setDrawingCacheEnabled(true);
        leftImage.setDrawingCacheEnabled(true);
        rightImage.setDrawingCacheEnabled(true);
    }

    public void selectShareMethod(View view){
        AppLogger.logAll(TAG, "selectShareMethod");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Facebook is added first and Twitter second; the dialog listener receives the tapped
        // position, so this order decides which service is picked.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.text_dialog_layout);
        adapter.add(getString(R.string.facebook));
        adapter.add(getString(R.string.twitter));

        builder.setTitle(getString(R.string.share_method));
        builder.setAdapter(adapter, new NoteDetailShareDialogListener(this));
        builder.setNegativeButton(getString(R.string.cancel), new NoteDetailDismissListener(this));
        builder.create();
        // The shown dialog is stored in shareDialog.
        shareDialog = builder.show();
    }
    public void showDatePickerDialog(){
    	AppLogger.logAll(TAG, "showDatePickerDialog");
    	String datePickText = scheduledDateText.getText().toString();
    	LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
    	// Because a root is given, inflate attaches the picker layout to drum_area and returns
    	// that root, so the lookups below search the drum area.
    	View mLayout = inflater.inflate(R.layout.date_drum_picker, (ViewGroup)findViewById(R.id.drum_area));
        
        CheckBox recommended = (CheckBox) mLayout.findViewById(R.id.recommendCheck);
        if ("0".equals(recommendFlag)){
        		recommended.setChecked(true);
        }
        VerticalSeekBar drumCheck = (VerticalSeekBar)mLayout.findViewById(R.id.drumCheck);
        // The seek bar starts at its maximum of 100.
        drumCheck.setMax(100);
        drumCheck.setProgress(100);
        
        drumCheck.setOnTouchListener(new NoteDetailTimeSetTouchListener(this, drumCheck, mLayout));
        
        mLayout.findViewById(R.id.oneWeek).setOnClickListener(new NoteDetailOneWeekListener(this, mLayout));
        mLayout.findViewById(R.id.oneMonth).setOnClickListener(new NoteDetailOneMonthListener(this, mLayout));
        mLayout.findViewById(R.id.oneYear).setOnClickListener(new NoteDetailOneYearListener(this, mLayout));
        mLayout.findViewById(R.id.randomDate).setOnClickListener(new NoteDetailRandomDateListener(this, mLayout));
        
        mLayout.findViewById(R.id.okBtn).setOnClickListener(new NoteDetailRecommendCheckListener(this, recommended));
        mLayout.findViewById(R.id.cancelBtn).setOnClickListener(new NoteDetailClearDrumListener(this));
        
        // The picker starts on today unless the shown scheduled date parses with the dot format.
        // Today's values are read before the try, so a parse failure keeps them. The month is
        // Calendar's zero-based value and is passed to setDate as is.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (!"".equals(datePickText)){
	        	try {				
				calendar.setTime(dotDateFormat.parse(datePickText));
				year = calendar.get(Calendar.YEAR);
		        month = calendar.get(Calendar.MONTH);
		        day = calendar.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
			}
        }
        
        DateDrumPicker picker = (DateDrumPicker)mLayout.findViewById(R.id.datepicker);
        picker.setDate(year, month, day);
        picker.setOnDateChangedListener(new NoteDetailDateChangedListener(this));
        
    }
}
