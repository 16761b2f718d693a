/*
 * Loads the note's map image. The background step downloads topicId.jpg into the user's timeline
 * directory when it is missing. The UI step copies the file into imageDir under a map-specific
 * prefix, decodes it, and shows it in mapView in place of the placeholder text.
 */
package com.welsalio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.welsalio.net.HttpHelper;
import com.welsalio.net.ImageRequestParams;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

final class NoteMapImageLoadTask extends AsyncTask {
    final NoteEditActivity activity;
    private final String topicId;
    NoteMapImageLoadTask(NoteEditActivity activity, String topicId) {
        this.activity= activity;
        this.topicId = topicId;
    }

    @Override
    protected final Object doInBackground(Object... aobj) {
        final String path = AppPreferences.timelineDir + '/' + activity.userId +'/'+this.topicId+".jpg";
        final File file = new File(path);
        if(!file.exists()) {
            final HttpHelper httpHelper = new HttpHelper();
            ArrayList<NameValuePair> apiUrl = ImageRequestParams.build(activity, activity.userId, this.topicId);    
            httpHelper.get(this.activity, apiUrl, this.topicId, true);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        // The map spinner is hidden first, so it goes away even when the image can't be read.
        activity.mapProgress.setVisibility(View.GONE);
        final String oldPath = AppPreferences.timelineDir + '/' + activity.userId +'/'+this.topicId+".jpg";
        final File file = new File(oldPath);
        Bitmap bitmap;
        try {
            final String newPath = AppPreferences.imageDir + '/' + "UP-----MAP-----"+this.topicId+".jpg";
            AppUtils.copyFile(oldPath, newPath);
            // A missing file throws FileNotFoundException here, and the map view and placeholder
            // keep their previous visibility.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            activity.mapView.setImageBitmap(bitmap);
            activity.mapView.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.dummyTxt2).setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
