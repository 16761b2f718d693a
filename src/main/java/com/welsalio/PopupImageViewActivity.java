/*
 * Shows a popup of the timeline image named by the image_name extra, read as a .jpg from the
 * timeline directory. If that file is missing, it tries the same name under the viewer's user-id
 * subfolder. close finishes the activity.
 */
package com.welsalio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsalio.util.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PopupImageViewActivity extends BaseActivity {

  public void close(View view) {
    this.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.popup_image_view);

    String imageName = getIntent().getStringExtra("image_name");
    File inFile = new File(AppPreferences.timelineDir + "/" + imageName + ".jpg");

    if(inFile.exists()) {
      try {
        FileInputStream fis = new FileInputStream(inFile);
        // A file that fails to decode leaves the view unchanged.
        Bitmap bmp = BitmapFactory.decodeStream(fis);
        // An IOException from opening or closing the stream is swallowed, leaving the image unset.
        fis.close();

        if(bmp != null) {
          ((ImageView) findViewById(R.id.popupImg)).setImageBitmap(bmp);
        }
      } catch (IOException e) {
      }
    } else {
      // Tried only when the first file is absent; if this file is missing too, the view keeps its
      // layout default.
      File inFileBackUp = new File(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(this) + "/" + imageName + ".jpg");

      if(inFileBackUp.exists()) {
        try {
          FileInputStream fis = new FileInputStream(inFileBackUp);
          Bitmap bmp = BitmapFactory.decodeStream(fis);
          fis.close();

          ((ImageView) findViewById(R.id.popupImg)).setImageBitmap(bmp);
        } catch (IOException e) {
        }
      }
    }
  }

}
