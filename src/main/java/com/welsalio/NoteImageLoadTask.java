/*
 * Makes the note's photos available on the device. The background step downloads each topic image
 * that is missing from the user's timeline directory. The UI step copies each image into imageDir
 * under a prefixed name, decodes it, and shows the first one in photoView. Both steps rebuild the
 * same path, so the file name format must match in both.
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

final class NoteImageLoadTask extends AsyncTask {
    final NoteEditActivity activity;
    private final String[] topicIds;
    NoteImageLoadTask(NoteEditActivity activity, String[] topicIds) {
        this.activity = activity;
        this.topicIds = topicIds;
    }

    @Override
    protected final Object doInBackground(Object... aobj) {
        for(int i=0;i<this.topicIds.length; i++) {
            // The path has the form timelineDir/userId/topicId.jpg, so topicId 42 gives 42.jpg in
            // the user's folder. A file already on disk is not fetched again.
            final String path = AppPreferences.timelineDir + '/' + activity.userId +'/'+this.topicIds[i]+".jpg";
            final File file = new File(path);
            if(!file.exists()) {
                final HttpHelper httpHelper = new HttpHelper();
                ArrayList<NameValuePair> apiUrl = ImageRequestParams.build(activity, activity.userId, this.topicIds[i]);    
	            httpHelper.get(this.activity, apiUrl, this.topicIds[i], true);
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        // The spinner is hidden before any file work, even when downloads did not produce the
        // files.
        activity.imageProgress.setVisibility(View.GONE);
        for(int i=0;i<this.topicIds.length; i++) {
            final String path = AppPreferences.timelineDir + '/' + activity.userId +'/'+this.topicIds[i]+".jpg";
            final File file = new File(path);
            Bitmap bitmap;
            try {
                final String oldPath = AppPreferences.timelineDir + '/' + activity.userId +'/'+this.topicIds[i]+".jpg";
                final String newPath = AppPreferences.imageDir + '/' + "UP-----"+this.topicIds[i]+".jpg";
                AppUtils.copyFile(oldPath, newPath);
                // If the file is still missing, FileInputStream throws an IOException, which is
                // caught, and the loop moves on to the next topic.
                FileInputStream in = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // Only index 0 is displayed; the later ids are copied and decoded but not shown.
                if(i==0) {
                	activity.photoView.setImageBitmap(bitmap);
                    activity.photoView.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.dummyTxt1).setVisibility(View.GONE);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
