/*
 * Submit button handler for the note screen. When validateInput returns an empty string, it shows
 * a progress dialog and gathers the form fields, the selected point, the image file names and the
 * relation data. It then runs a NoteSaveTask with them. Otherwise it toasts the validation
 * message. The soft keyboard is hidden in both cases.
 */
package com.welsalio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welsalio.data.RegionRegistry;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.FileNameComparator;

import java.io.File;
import java.util.Arrays;

final class NoteSubmitClickListener implements View.OnClickListener
{
    final NoteAddActivity activity;

    NoteSubmitClickListener(NoteAddActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View clickedView)
    {
        String validationError = this.activity.validateInput();
        if ("".equals(validationError))
        {
            this.activity.showProgressDialog(this.activity.getString(R.string.processing), Boolean.valueOf(false));
            NoteSaveTask saveTask = new NoteSaveTask(this, this.activity);
            String userId = AppPreferences.getFtureUserId(activity);
            String title = NoteSubmitClickListener.this.activity.titleEdit.getText().toString();
            String description = NoteSubmitClickListener.this.activity.descriptionEdit.getText().toString();
            String category = NoteSubmitClickListener.this.activity.categoryEdit.getText().toString();
            String scheduledDate = NoteSubmitClickListener.this.activity.dateView.getText().toString();
            String tmpLocation = "";
            // GeoPoint keeps microdegrees, so latitudeE6 35500000 and longitudeE6 139250000 become
            // "35.5,139.25". With no point the location stays empty.
            if (NoteSubmitClickListener.this.activity.selectedPoint != null)
            {
				StringBuilder location = new StringBuilder(String.valueOf((double) NoteSubmitClickListener.this.activity.selectedPoint.getLatitudeE6() / 1000000 ));
				location.append(",");
				location.append((double) NoteSubmitClickListener.this.activity.selectedPoint.getLongitudeE6() / 1000000);
				tmpLocation = location.toString();
            }
            String imageList = "";
            
            // The map preview is written as Map.jpg into the image directory before that directory
            // is listed, so it is sent with the other images. Without a cache, an older Map.jpg is
            // deleted.
            Bitmap drawingCache = this.activity.mapImageView.getDrawingCache();
            if (drawingCache != null)
                AppUtils.saveBitmapAsJpeg(AppPreferences.imageDir, "Map.jpg", drawingCache);
            else
            {
            	File mapFile = new File(AppPreferences.imageDir + "/Map.jpg");
            	mapFile.delete();
            }
            
            File imageDir = new File(AppPreferences.imageDir);
            File[] files = imageDir.listFiles();
            if (files != null)
            {
                // Sorted by FileNameComparator, with a comma after each name, so a.jpg and b.jpg
                // give "a.jpg,b.jpg,".
                Arrays.sort(files, new FileNameComparator());
                for (int i = 0; i < files.length; i++)
                {
                    imageList = imageList + files[i].getName() + ",";
                }
            }
            
            String relationId = NoteSubmitClickListener.this.activity.getIntent().getStringExtra("note_relation_id");
            String relationFlag = "";
            // Any non-empty relation id sets the flag to "01".
            if (!AppUtils.isNullOrEmpty(relationId))
                relationFlag = "01";
            RegionRegistry.getInstance();
            // A category that RegionRegistry does not accept clears its entries.
            if (!RegionRegistry.isValidRegion(category))
            {
                RegionRegistry.getInstance();
                RegionRegistry.clearEntries();
            }
            // Eleven positional arguments; the eighth is always null here.
            saveTask.execute(new String[] { userId, title, description, category, scheduledDate, tmpLocation, imageList, null, relationId, relationFlag,activity.recommendState });
        }
        else
            this.activity.showToast(validationError);
        InputMethodManager imm  = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(clickedView.getWindowToken(), 0);
    }
}
