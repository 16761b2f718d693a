/*
 * Edits an existing Topic passed in the launching intent. It fills the form from the Topic, loads
 * its photos and map image through background tasks, and lets the user change images, map,
 * category and scheduled date through child screens and an inflated date drum. onCreate swaps the
 * note for a copy whose image keys carry a "UP-----" prefix and whose map key carries
 * "UP-----MAP-----". onActivityResult later rebuilds the image list from the cached files the
 * application holder reports. Static helpers check the input, build the parameter array for the
 * update task and copy saved content into the application's cached topic lists, while onDestroy
 * empties and removes the shared image directory.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.welsalio.custom.DateDrumPicker;
import com.welsalio.custom.VerticalSeekBar;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.data.RegionRegistry;
import com.welsalio.data.Topic;
import com.welsalio.task.TopicUpdateTask;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NoteEditActivity extends BaseActivity {
    
    /**
     * Created with this activity at field initialisation and attached to the action button in
     * onCreate.
     */
    private View.OnClickListener actionClickListener = new SubmitClickListener(this);
    
    private Button actionButton;
    
    ImageView photoView;
    ImageView mapView;
    
    EditText titleEdit;
    EditText categoryEdit;
    EditText descriptionEdit;
    TextView dateView;
    
    ProgressBar imageProgress;
    ProgressBar mapProgress;
    
    /**
     * Replaced in onCreate by a copy with prefixed image keys, and again after an image selection;
     * submitNote reads its id, location, image keys, map key and relation id.
     */
    Topic note;
    
    /**
     * Set together with hasMapImage only when a map result leaves Map.jpg in the image directory.
     */
    GeoPoint mapLocation;
    /**
     * When true, submitNote saves the map view's drawing cache as Map.jpg and sends "Map.jpg" in
     * place of the note's existing map key.
     */
    boolean hasMapImage;
    
    /**
     * Captured from the date view each time the drum opens; an empty text leaves the drum on
     * today's date.
     */
    String dateText;
    String userId;
    /**
     * Overwritten by note.status in onCreate; "0" makes the drum's checkbox start checked, and
     * submitNote sends this value in the last parameter slot.
     */
    String recommendFlag = "1";
    
    /**
     * Kept so the tapped view can be made clickable again when the image screen returns, for any
     * result code.
     */
    private View imageButton;
    
    /**
     * Holds the map option dialog that setMap shows.
     */
    AlertDialog dialog;
    
    // 日付ドラムが表示されていれば閉じ、表示されていなければ終了する。
    @Override
    protected final void handleBack() {

        final ViewGroup dateDrumArea = (ViewGroup) findViewById(R.id.drum_area);
        // The drum counts as open whenever drum_area has any child, because showDatePickerDialog
        // inflates the drum straight into that area.
        if (dateDrumArea.getChildCount() != 0) {
            dateDrumArea.removeAllViews();
        } else {
            finish();
        }
    }
    
    public void selectImage(View view) {
        
        if (AppUtils.isExternalStorageMounted()) {
            // Disabled until onActivityResult gets the image screen's result, so repeated taps
            // can't start the screen more than once.
            view.setClickable(false);
            imageButton = view;
            Intent intent = new Intent(this, ImageUpdateActivity.class);
            intent.putExtra("note_map_image_id", note.mapImageUrl);
            intent.putExtra("image_name", note.getImageUrl());
            // onActivityResult matches this same request code to re-enable the button and refresh
            // the photo preview.
            startActivityForResultWithTopAnim(intent, 20120310);
        } else {
            // Without mounted external storage the image screen is not started; the dialog can be
            // closed only with its OK button.
            new AlertDialog.Builder(NoteEditActivity.this)
            .setCancelable(false)
            .setMessage(getString(R.string.sdcard_error))
            .setPositiveButton("OK", new NoteEditNoOpDialogListener(NoteEditActivity.this))
            .create().show();
        }
    }
    
    public void selectCategory(View view) {
        
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(NoteEditActivity.this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        RegionRegistry registry = RegionRegistry.getInstance();
        // The names come from findPrimaryNames with an empty argument, and the tapped one is
        // handled by WordListDialogClickListener, which is given the same adapter.
        List<String> verbs = registry.findPrimaryNames("");
        for (String verb : verbs) {
            adapter.add(verb);
        }
        alertDialog.setTitle(getString(R.string.verb));
        alertDialog.setAdapter(adapter, new WordListDialogClickListener(this, adapter));
        alertDialog.setNegativeButton(getString(R.string.cancel), new NoteEditNoOpDialogListener(NoteEditActivity.this));
        alertDialog.create();
        alertDialog.show();
    }
    
    @Override
    public void cancelEvent(View view) {
        
    }

    public void setMap(View view) {
        
        // With a map image already present the user first picks set or delete from a dialog; with
        // none, the map screen opens directly.
        if (note.mapImageUrl != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(NoteEditActivity.this);
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.text_dialog_layout);
            adapter.add(getString(R.string.map_set));
            adapter.add(getString(R.string.map_delete));
            alertDialog.setTitle(getString(R.string.select_location));
            alertDialog.setAdapter(adapter,
                    new NoteEditImageDialogListener(NoteEditActivity.this));
            alertDialog.setNegativeButton(getString(R.string.cancel),
                    new NoteEditNoOpDialogListener(NoteEditActivity.this));
            alertDialog.create();
            dialog = alertDialog.show();
        } else {
            startMapActivity();
        }
    }
    
    /**
     * Starts from today's date unless the date view holds text that parses as yyyy/MM/dd, in which
     * case the drum starts on that date.
     */
    public void showDatePickerDialog(View view) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dateText = dateView.getText().toString();
        
        LayoutInflater inflater = 
            (LayoutInflater)getLayoutInflater();
        // Passing drum_area as the root attaches the drum and returns drum_area itself, so the
        // lookups below search inside that area.
        View layout = inflater.inflate(R.layout.date_drum_picker, (ViewGroup) findViewById(R.id.drum_area));
        
        // おすすめチェックボックス
        CheckBox recommendCheckBox = (CheckBox) layout.findViewById(R.id.recommendCheck);
        if ("0".equals(recommendFlag)) {
            recommendCheckBox.setChecked(true);
        }
        
        VerticalSeekBar checkSeek = (VerticalSeekBar)layout.findViewById(R.id.drumCheck);
        // The vertical seek bar starts at its full value of 100 out of 100.
        checkSeek.setMax(100);
        checkSeek.setProgress(100);
        checkSeek.setOnTouchListener(new SeekBarTouchListener(NoteEditActivity.this, checkSeek, layout));
        
        // おすすめチェックの日付をセットするリスナー登録
        View oneWeek = layout.findViewById(R.id.oneWeek);
        oneWeek.setOnClickListener(new NoteEditOneWeekListener(NoteEditActivity.this, layout));
        View oneMonth = layout.findViewById(R.id.oneMonth);
        oneMonth.setOnClickListener(new OneMonthRecommendClickListener(NoteEditActivity.this, layout));
        View oneYear = layout.findViewById(R.id.oneYear);
        oneYear.setOnClickListener(new OneYearRecommendClickListener(NoteEditActivity.this, layout));
        View randomDate = layout.findViewById(R.id.randomDate);
        randomDate.setOnClickListener(new RandomDaysRecommendClickListener(NoteEditActivity.this, layout));
        
        // 日付・おすすめチェックの決定リスナー登録
        View okBtn = layout.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new RecommendCheckListener(NoteEditActivity.this, recommendCheckBox));
        
        // 日付・おすすめチェックのキャンセルリスナー登録
        View cancelBtn = layout.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new ResetTextClickListener(NoteEditActivity.this));
        
        // An empty text skips parsing; text that fails to parse is ignored and the date stays on
        // today.
        if (!dateText.equals("")) {
            SimpleDateFormat dateFormatParse = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
            try {
                Date date = dateFormatParse.parse(dateText);
                calendar.setTime(date);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                // Calendar.MONTH is zero-based, the same as the today value read above, so setDate
                // always gets months in one scale.
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {

            }
        }
        
        DateDrumPicker datePicker = (DateDrumPicker)layout.findViewById(R.id.datepicker);  
        datePicker.setDate(year, month, day);
        datePicker.setOnDateChangedListener(new NoteDateChangedListener(NoteEditActivity.this));
                      
    }
    
    /**
     * Expects a Topic under the extra "note"; the views must be found before they are filled from
     * it below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.note_edit);
        
        actionButton = (Button)findViewById(R.id.actionBtn);
        photoView = (ImageView)findViewById(R.id.image);
        mapView = (ImageView)findViewById(R.id.mapImg);
        titleEdit = (EditText)findViewById(R.id.title);
        descriptionEdit = (EditText)findViewById(R.id.description);
        dateView = (TextView)findViewById(R.id.timeLineDate);
        categoryEdit = (EditText)findViewById(R.id.category);
        // Not focusable, so the text can't be typed; it changes only through the word selection
        // result.
        categoryEdit.setFocusable(false);
        
        actionButton.setOnClickListener(actionClickListener);
        
        imageProgress = (ProgressBar)findViewById(R.id.progressbar1);
        mapProgress = (ProgressBar)findViewById(R.id.progressbar2);
        
        note = (Topic)getIntent().getSerializableExtra("note");
        userId = AppPreferences.getFtureUserId(this);
        
        titleEdit.setText(note.title);
        descriptionEdit.setText(note.description);
        dateView.setText(note.scheduledDate);
        // Category 1 and category 2 are shown joined by one space, the same shape the word
        // selection result writes.
        categoryEdit.setText(new StringBuilder()
        .append(note.category1).append(' ').append(note.category2));
        recommendFlag = note.status;
        
        // Runs before note is replaced below, so the load task gets the unprefixed image keys.
        loadImages(note.getImageUrls());
        
        final String mapImageUrl = note.mapImageUrl;
        if (mapImageUrl == null) {
            mapProgress.setVisibility(View.GONE);
        } else {
            
            // The image directory must exist before the map load task runs.
            File dir = new File(AppPreferences.imageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            new NoteMapImageLoadTask(this, mapImageUrl).execute((Void)null);
        }
        
        // A copy of the note with every image key prefixed, so an original key k becomes
        // "UP-----k" and the map key becomes "UP-----MAP-----" plus its key; submitNote sends
        // these keys when no new images are chosen.
        final Topic paramOrg = new Topic();
        paramOrg.copyFrom(note);
        paramOrg.setImageUrl(null);
        paramOrg.mapImageUrl = null;
        final String[] imageUrls = note.getImageUrls();
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.length; i++) {
                String keyUrl = imageUrls[i];
                paramOrg.appendImageUrl("UP-----" + keyUrl);
            }
        }
        String mapKeyUrl = note.mapImageUrl;
        if (mapKeyUrl != null) {
            paramOrg.mapImageUrl = "UP-----MAP-----" + mapKeyUrl;
        }
        
        // From here on note.getImageUrls returns the prefixed keys, not the file names used for
        // loading.
        note = paramOrg;
        RegionRegistry registry1 = RegionRegistry.getInstance();
        List<String> verbs = registry1.getEntries();
        // Categories are fetched for this user only when the registry holds no entries yet.
        if (verbs.size() == 0) {
            final NoteEditCategoryLoadTask task = new NoteEditCategoryLoadTask(this, this);
            task.execute(userId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // キャッシュ済み画像の削除
        File cache = new File(AppPreferences.imageDir);
        File[] files = cache.listFiles();
        // listFiles returns null when the directory does not exist, so there is nothing to delete.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        cache.delete();
        ApplicationDataHolder holder = (ApplicationDataHolder) getApplication();
        holder.setCacheDirs(null); // このActivityではキャッシュ済み画像の一覧を保持しない
    }

    @Override
    protected void onPause() {
        super.onPause();
        // submitNote reads the map view's drawing cache, which the view builds on request only
        // while caching is enabled.
        mapView.setDrawingCacheEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.setDrawingCacheEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // Widths are known once the window has focus; both areas get a height equal to the photo
        // area's width, so a width of 320 gives a 320 by 320 photo area and a 320-tall map area.
        if (hasFocus) {
            View photo = findViewById(R.id.photo);
            View map = findViewById(R.id.location);
            int width = photo.getWidth();
            photo.getLayoutParams().height = width;
            map.getLayoutParams().height = width;
            photo.requestLayout();
            map.requestLayout();
        }
    }
    
    private void loadImages(String[] imageUrls) {
        
        // A note without images hides the photo spinner and starts no load task.
        if (imageUrls == null) {
            imageProgress.setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.imageCountImg).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.imageCountTxt)).setText(Integer.toString(imageUrls.length));
        findViewById(R.id.imageCountTxt).setVisibility(View.VISIBLE);
        
        File dir = new File(AppPreferences.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        // 未キャッシュの画像があれば読み込み中のメッセージを表示
        for (int i = 0; i < imageUrls.length; i++) {
            String cacheImageUrl = imageUrls[i];
            File file = new File(AppPreferences.timelineDir + '/' + userId + '/' + cacheImageUrl + ".jpg");
            if (!file.exists()) {
                showToast(getString(R.string.process_load_image));
                break;
            }
        }
        // The load task starts whether or not every image was found in the timeline cache.
        new NoteImageLoadTask(NoteEditActivity.this, imageUrls).execute((Void)null);
    }
    
    final void startMapActivity() {
        
        // Passes the note's stored location; the result for this request code is read back from
        // Map.jpg in onActivityResult.
        if (AppUtils.isExternalStorageMounted()) {
            Intent intent = new Intent(this, MyMapActivity.class);
            intent.putExtra("map_location", note.location);
            startActivityForResult(intent, 20120307);
        } else {
            new AlertDialog.Builder(NoteEditActivity.this)
            .setCancelable(false)
            .setMessage(getString(R.string.sdcard_error))
            .setPositiveButton("OK", new NoteEditNoOpDialogListener(NoteEditActivity.this))
            .create().show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
        super.onActivityResult(requestCode, resultCode, intent);
        
        // Branches first on the result code, then on the request code; of the non-OK results only
        // the image screen's is acted on.
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case 20120310:
                
                imageButton.setClickable(true);
                
                // Rebuilds the image list from the files the application holder reports, in the
                // holder's order; only names ending in .jpg count.
                final Topic paramOrg = new Topic();
                paramOrg.copyFrom(note);
                paramOrg.setImageUrl(null);
                ApplicationDataHolder holderOld = (ApplicationDataHolder) getApplication();
                File[] files = holderOld.getCacheDirs();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    String fileName = file.getName();
                    if (fileName.endsWith(".jpg")) {
                        // Cuts the name at the first ".jpg", so a file named k.jpg becomes the key
                        // k.
                        String url = fileName.substring(0, fileName.indexOf(".jpg"));
                        paramOrg.appendImageUrl(url);
                    }
                }
                note = paramOrg;
                
                // 画像ファイル
                File saveFile = new File(AppPreferences.imageDir + '/' + paramOrg.getFirstImageUrl() + ".jpg");
                if (saveFile.exists() && !saveFile.getName().equals("Map.jpg")) {
                    FileInputStream fis;
                    try {
                        fis = new FileInputStream(saveFile);
                        Bitmap bmp = BitmapFactory.decodeStream(fis);
                        fis.close();
                        photoView.setImageBitmap(bmp);
                        photoView.setVisibility(View.VISIBLE);
                        findViewById(R.id.dummyTxt1).setVisibility(View.GONE);
                        findViewById(R.id.imageCountImg).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.imageCountTxt)).setText(Integer.toString(note.getImageUrls().length));
                        findViewById(R.id.imageCountTxt).setVisibility(View.VISIBLE);
                        ApplicationDataHolder holder = (ApplicationDataHolder) getApplication();
                        // The holder's cached bitmap is cleared on both the shown and cleared
                        // paths.
                        holder.setCachedBitmap(null);
                    } catch (IOException e) {
                        // 処理なし
                    }
                } else {
                    // With no usable first image the photo is hidden, the placeholder text shown
                    // and the image count removed.
                    photoView.setImageBitmap(null);
                    photoView.setVisibility(View.GONE);
                    findViewById(R.id.dummyTxt1).setVisibility(View.VISIBLE);
                    
                    findViewById(R.id.imageCountImg).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.imageCountTxt)).setText("");
                    findViewById(R.id.imageCountTxt).setVisibility(View.GONE);
                    ApplicationDataHolder holder = (ApplicationDataHolder) getApplication();
                    holder.setCachedBitmap(null);
                }
                
                break;
                
            case 20120307:
                
                // The map screen leaves its image as Map.jpg in the image directory and its
                // location in the application holder.
                File saveFile2 = new File(AppPreferences.imageDir, "Map.jpg");
                if (saveFile2.exists()) {
                    FileInputStream fis;
                    try {
                        fis = new FileInputStream(saveFile2);
                        Bitmap bmp = BitmapFactory.decodeStream(fis);
                        mapView.setImageBitmap(bmp);
                        mapView.setVisibility(View.VISIBLE);
                        findViewById(R.id.dummyTxt2).setVisibility(View.GONE);
                        mapLocation = ((ApplicationDataHolder) getApplication()).getLocation();
                        ((ApplicationDataHolder) getApplication()).setLocation(null);
                        hasMapImage = true;
                    } catch (FileNotFoundException e) {
                        
                    }
                }
                
                break;
            // The word selection screen returns the verb and noun, joined with a space just as
            // onCreate shows the two categories.
            case 20120424:
                
                // WordSelectActivityにおいて、カテゴリをSelectした場合、以下の処理を実行。
                
                String verb = intent.getExtras().getString("note_category_verb");
                
                String noun = intent.getExtras().getString("note_category_noun");
                
                categoryEdit.setText(new StringBuilder().append(verb).append(" ").append(noun));
                
                break;
            }
            break;
        default:
            switch (requestCode) {
                case 20120310:
                    
                    // Any other result from the image screen still re-enables the button and
                    // clears the photo, image count and cached bitmap.
                    imageButton.setClickable(true);
                    
                    photoView.setImageBitmap(null);
                    photoView.setVisibility(View.GONE);
                    findViewById(R.id.dummyTxt1).setVisibility(View.VISIBLE);
                    
                    findViewById(R.id.imageCountImg).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.imageCountTxt)).setText("");
                    findViewById(R.id.imageCountTxt).setVisibility(View.GONE);
                    ApplicationDataHolder holder = (ApplicationDataHolder) getApplication();
                    holder.setCachedBitmap(null);
                    
                    break;
                    
                default:
                    
                    break;
            }
            break;
        }
    }
    
    // 入力チェック。エラーがなければ空文字を返す。
    static String validateInput(NoteEditActivity activity) {
        // The blank checks use trimmed text, but the length checks use the raw text, so an
        // 81-character title counts as too long even if it ends in spaces.
        StringBuilder errors = new StringBuilder();
        String title = activity.titleEdit.getText().toString();
        if ("".equals(title.trim())) {
            appendError(errors, String.format(activity.getString(R.string.empty), activity.getString(R.string.title)));
        } else if (title.length() > 80) {
            appendError(errors,
                    String.format(activity.getString(R.string.length_error_short), activity.getString(R.string.title),
                    Integer.valueOf(80)));
        }
        if ("".equals(activity.categoryEdit.getText().toString().trim())) {
            appendError(errors, String.format(activity.getString(R.string.empty), activity.getString(R.string.category)));
        }
        String description = activity.descriptionEdit.getText().toString();
        if ("".equals(description.trim())) {
            appendError(errors, String.format(activity.getString(R.string.empty), activity.getString(R.string.description)));
        } else if (description.length() > 420) {
            appendError(errors,
                    String.format(activity.getString(R.string.length_error_short),
                    activity.getString(R.string.description), Integer.valueOf(420)));
        }
        return errors.toString();
    }
    
    /**
     * The first message has no line break before it; two messages A and B give "・A", then a new
     * line, then "・B".
     */
    private static void appendError(StringBuilder errors, String message) {
        if (errors.length() == 0) {
            errors.append("\u30fb" + message);
        } else {
            errors.append("\n\u30fb" + message);
        }
    }
    
    // 保持しているノート一覧のうち、同じIDのノートを更新内容で上書きする
    static void updateCachedNote(NoteEditActivity activity, Topic updated) {
        // A null update changes nothing; each cached list is searched separately and only its
        // first entry with the same topicId is overwritten.
        if (updated != null) {
            List noteList = ((ApplicationDataHolder) activity.getApplication()).getTopicList();
            if (noteList != null) {
                Iterator iterator = noteList.iterator();
                while (iterator.hasNext()) {
                    Topic cached = (Topic) iterator.next();
                    if (updated.topicId == cached.topicId) {
                        cached.copyFrom(updated);
                        break;
                    }
                }
            }
            List timelineList = ((ApplicationDataHolder) activity.getApplication()).getItemList();
            if (timelineList != null) {
                Iterator iterator = timelineList.iterator();
                while (iterator.hasNext()) {
                    Topic cached = (Topic) iterator.next();
                    if (updated.topicId == cached.topicId) {
                        cached.copyFrom(updated);
                        return;
                    }
                }
            }
        }
    }
    
    static void startWordSelect(NoteEditActivity activity, String verb) {
        // The result comes back under this request code, and onActivityResult writes the returned
        // verb and noun into the category field.
        Intent intent = new Intent(activity, WordSelectActivity.class);
        intent.putExtra("note_category_verb", verb);
        activity.startActivityForResult(intent, 20120424);
    }
    
    static void setDateText(NoteEditActivity activity, Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added; a MONTH of 0 is formatted as month 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        activity.dateView.setText(AppUtils.formatDateParts(year, month, day));
    }
    
    static void submitNote(NoteEditActivity activity) {
        // The progress dialog is shown before the task starts; it can't be cancelled, which the
        // false argument requests.
        activity.showProgressDialog(activity.getString(R.string.processing), false);
        TopicUpdateTask task = new NoteEditSaveTask(activity, activity);
        String title = activity.titleEdit.getText().toString();
        String description = activity.descriptionEdit.getText().toString();
        String category = activity.categoryEdit.getText().toString();
        String date = activity.dateView.getText().toString();
        String location = "";
        if (activity.mapLocation != null) {
            // Microdegree values are divided by 1E06, so latitude 12345678 becomes 12.345678, and
            // the pair is sent as "lat,lng".
            location = String.valueOf(activity.mapLocation.getLatitudeE6() / 1E06) + ","
                    + (activity.mapLocation.getLongitudeE6() / 1E06);
        }
        Bitmap mapBitmap = activity.mapView.getDrawingCache();
        // Without a new map image or a drawing cache, the note's stored location is sent even when
        // mapLocation is set.
        if (mapBitmap != null && activity.hasMapImage) {
            AppUtils.saveBitmapAsJpeg(AppPreferences.imageDir, "Map.jpg", mapBitmap);
        } else {
            location = activity.note.location;
        }
        String[] imageUrls = activity.note.getImageUrls();
        String imageNames;
        if (imageUrls != null) {
            imageNames = "";
            // Each key gets ".jpg," appended, so keys a and b give "a.jpg,b.jpg,", and the map
            // name, when present, follows the last comma.
            for (int i = 0; i < imageUrls.length; i++) {
                imageNames = imageNames + imageUrls[i] + ".jpg,";
            }
        } else {
            imageNames = "";
        }
        if (activity.hasMapImage) {
            imageNames = imageNames + "Map.jpg";
        } else if (activity.note.mapImageUrl != null) {
            imageNames = imageNames + activity.note.mapImageUrl + ".jpg";
        }
        String referenceId = null;
        // A relation id of 0 sends a null reference id.
        if (activity.note.relationNoteId != 0) {
            referenceId = Integer.toString(activity.note.relationNoteId);
        }
        // 未登録のカテゴリであればカテゴリ一覧を破棄する
        if (!RegionRegistry.isValidRegion(category)) {
            RegionRegistry.clearEntries();
        }
        // Values go in by position: user id, topic id, title, description, category, date,
        // location, image names, target user, reference id, and the recommend flag in the last
        // slot.
        String[] params = new String[12];
        params[0] = activity.userId;
        params[1] = Integer.toString(activity.note.topicId);
        params[2] = title;
        params[3] = description;
        params[4] = category;
        params[5] = date;
        params[6] = location;
        params[7] = imageNames;
        params[8] = activity.note.targetUserId;
        params[9] = referenceId;
        params[11] = activity.recommendFlag;
        task.execute(params);
    }
    
    // 先頭の画像と地図画像を横に並べた画像を作成する
    static Bitmap createCombinedBitmap() throws FileNotFoundException {
        File dir = new File(AppPreferences.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The directory was created just above, so listFiles returns an array, empty when no
        // images are cached.
        File[] files = dir.listFiles();
        File imageFile;
        // The listing order is unspecified, so a first entry that is the map is passed over.
        if (files.length > 0 && !files[0].getName().equals("Map.jpg")) {
            imageFile = files[0];
        } else if (files.length > 1) {
            imageFile = files[1];
        } else {
            // With no usable entry the method falls back to 0.jpg, which may also be missing.
            imageFile = new File(AppPreferences.imageDir, "0.jpg");
        }
        File mapFile = new File(AppPreferences.imageDir, "Map.jpg");
        Bitmap bitmap;
        // Places the photo and the map side by side: a 300x200 photo and a 200x300 map give a
        // 500x300 bitmap with the map drawn at x 300.
        if (imageFile.exists() && mapFile.exists()) {
            Bitmap image = BitmapFactory.decodeStream(new FileInputStream(imageFile));
            Bitmap map = BitmapFactory.decodeStream(new FileInputStream(mapFile));
            int height = image.getHeight() > map.getHeight() ? image.getHeight() : map.getHeight();
            bitmap = Bitmap.createBitmap(image.getWidth() + map.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(image, 0.0F, 0.0F, null);
            canvas.drawBitmap(map, image.getWidth(), 0.0F, null);
        } else if (imageFile.exists()) {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(imageFile));
        } else if (mapFile.exists()) {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(mapFile));
        } else {
            // Neither file exists, so the caller receives null.
            bitmap = null;
        }
        return bitmap;
    }
}
