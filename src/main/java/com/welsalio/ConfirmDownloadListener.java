/*
 * Runs when the user confirms a recommendation. It stages every image of the chosen topic, plus
 * its map image, as JPEG files in AppPreferences.imageDir. Each image comes from the per-user
 * timeline cache when it is there and is otherwise fetched over HTTP first. The staged names are
 * then joined into a list and handed to RecommendDownloadTask along with the topic's text fields
 * and the adapter's keyword and page. Any failed check, copy or download shows the error toast and
 * stops before the task runs; RecommendDownloadTask later deletes the staged folder.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.welsalio.data.CategorizedTopic;
import com.welsalio.net.HttpHelper;
import com.welsalio.net.ImageRequestParams;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.FileNameComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

final class ConfirmDownloadListener implements OnClickListener {
    final RecommendCanvasClickListener parent;
    private final CategorizedTopic item;

    ConfirmDownloadListener(RecommendCanvasClickListener parent, CategorizedTopic item) {
        this.parent = parent;
        this.item = item;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the prefix test. A separator
     * is appended to the base so that "/t/u2/x.jpg" does not count as inside "/t/u". A path that
     * cannot be resolved counts as outside.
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

    public final void onClick(DialogInterface dialog, int which) {
        // The task is built up front, but it only runs at the end, after every image has been
        // staged.
        RecommendDownloadTask downloadTask = new RecommendDownloadTask(parent.adapter, parent.adapter.activity);
        String userId = AppPreferences.getFtureUserId(parent.adapter.activity);
        String title = item.title;
        String description = item.description;
        // The two categories are joined by a single space, e.g. "Food" and "Cafe" become "Food
        // Cafe".
        String category = item.category1 + " " + item.category2;
        String scheduledDate = item.scheduledDate;
        String[] imageUrls = item.getImageUrls();
        
        // With no image URLs the loop is skipped and only the map image, if any, is staged.
        if (imageUrls != null) {
            File directory = new File(AppPreferences.imageDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            for (int i = 0; i < imageUrls.length; i++) {
                // Both the cache source and the staging target must resolve inside their own
                // directories. Otherwise the whole action stops before any file is touched for
                // this image.
                if (!isInside(new File(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(parent.adapter.activity)), new File(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(parent.adapter.activity) + "/" + imageUrls[i] + ".jpg"))
                        || !isInside(new File(AppPreferences.imageDir + "/"), new File(AppPreferences.imageDir + "/UP-----" + imageUrls[i] + ".jpg"))) {
                    Toast.makeText(parent.adapter.activity, parent.adapter.activity.getString(R.string.error_http), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A cached copy is reused as is, with the "UP-----" prefix added to its name in
                // the staging folder.
                if (new File(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(parent.adapter.activity) + "/" + imageUrls[i] + ".jpg").exists()) {
                    try {
                        AppUtils.copyFile(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(parent.adapter.activity) + "/" + imageUrls[i] + ".jpg", AppPreferences.imageDir + "/UP-----" + imageUrls[i] + ".jpg");
                    } catch (IOException e) {
                        Toast.makeText(parent.adapter.activity, parent.adapter.activity.getString(R.string.error_http), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (new HttpHelper().get(parent.adapter.activity, ImageRequestParams.build(parent.adapter.activity, AppPreferences.getFtureUserId(parent.adapter.activity), imageUrls[i]), imageUrls[i], true) != 200) {
                    Toast.makeText(parent.adapter.activity, parent.adapter.activity.getString(R.string.error_http), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        AppUtils.copyFile(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(parent.adapter.activity) + "/" + imageUrls[i] + ".jpg", AppPreferences.imageDir + "/UP-----" + imageUrls[i] + ".jpg");
                    } catch (IOException e) {
                        Toast.makeText(parent.adapter.activity, parent.adapter.activity.getString(R.string.error_http), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
        
        // The map image goes through the same directory checks, but it is staged under the longer
        // "UP-----MAP-----" prefix so its name differs from the regular images.
        if (item.mapImageUrl != null) {
            if (!isInside(new File(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(parent.adapter.activity)), new File(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(parent.adapter.activity) + "/" + item.mapImageUrl + ".jpg"))
                    || !isInside(new File(AppPreferences.imageDir + "/"), new File(AppPreferences.imageDir + "/UP-----MAP-----" + item.mapImageUrl + ".jpg"))) {
                Toast.makeText(parent.adapter.activity, parent.adapter.activity.getString(R.string.error_http), Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap;
            File mapFile = new File(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(parent.adapter.activity) + "/" + item.mapImageUrl + ".jpg");
            
            // A cached map file is decoded and re-saved as JPEG rather than copied byte for byte.
            // A read error or an undecodable file leaves bitmap null, which sends control to the
            // download path below.
            if (mapFile.exists()) {
                try {
                    FileInputStream mapStream = new FileInputStream(mapFile);
                    bitmap = BitmapFactory.decodeStream(mapStream);
                    mapStream.close();
                    if (bitmap != null) {
                        AppUtils.saveBitmapAsJpeg(AppPreferences.imageDir, "UP-----MAP-----" + item.mapImageUrl, bitmap);
                    }
                } catch (IOException e) {
            		bitmap = null;
                }
            } else {
            	bitmap = null;
            }
            // This path runs both when there was no cached map file and when the cached one could
            // not be used.
            if (bitmap == null) {
                if (new HttpHelper().get(parent.adapter.activity, ImageRequestParams.build(parent.adapter.activity, AppPreferences.getFtureUserId(parent.adapter.activity), item.mapImageUrl), item.mapImageUrl, true) != 200) {
                    Toast.makeText(parent.adapter.activity, parent.adapter.activity.getString(R.string.error_http), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                	try {
                      AppUtils.copyFile(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(parent.adapter.activity) + "/" + item.mapImageUrl + ".jpg", AppPreferences.imageDir + "/UP-----MAP-----" + item.mapImageUrl + ".jpg");
                    } catch (IOException e) {
                    	Toast.makeText(parent.adapter.activity, parent.adapter.activity.getString(R.string.error_http), Toast.LENGTH_SHORT).show();
                    	return;
                    }
                }
            }
        }
        
        // Staged names are sorted with FileNameComparator and joined with a trailing comma after
        // each one. For example, UP-----a.jpg and UP-----b.jpg give "UP-----a.jpg,UP-----b.jpg,".
        // A missing or unreadable folder gives an empty string.
        File[] imageFiles = new File(AppPreferences.imageDir).listFiles();
        String fileList = "";
        if (imageFiles != null) {
            Arrays.sort(imageFiles, new FileNameComparator());
            for (int i = 0; i < imageFiles.length; i++) {
                fileList = fileList + imageFiles[i].getName() + ",";
            }
        }
        // The progress dialog is shown once staging has succeeded, so no early return above leaves
        // it open.
        parent.adapter.activity.showProgressDialog(parent.adapter.activity.getString(R.string.processing), Boolean.valueOf(false));
        // The task receives eleven strings, in this fixed order. The keyword and page are the
        // values last stored through RecommendCanvasAdapter.setKeyword.
        downloadTask.execute(new String[]{userId, title, description, category, scheduledDate, null, fileList, parent.adapter.keyword, Integer.toString(parent.adapter.page), "00", "1"});
    }
}
