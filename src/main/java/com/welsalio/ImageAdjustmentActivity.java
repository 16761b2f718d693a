/*
 * Crops the cached bitmap to the on-screen frame and saves it as a JPEG. The bitmap comes from the
 * application object and is displayed in a MatrixImageView. On commit, pixels are read from
 * imageArea's drawing cache, offset by leftShadow's width and topShadow's height. A rectArea-sized
 * region is copied into rectArea's own cache bitmap. It is then saved under imageDir with the
 * file_name extra, and RESULT_OK is returned.
 */
package com.welsalio;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsalio.custom.MatrixImageView;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

/**
 * 画像の調整をおこなうためのアクティビティ
 */
public class ImageAdjustmentActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout imageArea;

    private MatrixImageView faceImage;

    private TextView rectArea;

    private TextView topShadow;

    private TextView leftShadow;

    // 元になる Bitmap
    private Bitmap sourceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_adjustment);

        // The bitmap must have been cached by the calling activity before this starts.
        sourceBitmap = ((ApplicationDataHolder) getApplication()).getCachedBitmap();

        imageArea = (FrameLayout) findViewById(R.id.imgArea);
        faceImage = (MatrixImageView) findViewById(R.id.faceImg);
        rectArea = (TextView) findViewById(R.id.rectArea);
        leftShadow = (TextView) findViewById(R.id.leftShadow);
        topShadow = (TextView) findViewById(R.id.topShadow);

        faceImage.setImageBitmap(sourceBitmap);

        // Needed so getDrawingCache returns a bitmap of rectArea's size, which is the output size.
        rectArea.setDrawingCacheEnabled(true);

        findViewById(R.id.commit).setOnClickListener(this);
    }

    /**
     * 確定ボタン押下時に表示範囲の画像を保存する
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.commit) {
            // Disabled at once so repeated taps cannot save twice.
            findViewById(R.id.commit).setEnabled(false);

            // TextView を DrawingCache から取得し Bitmap に変換
            Bitmap targetBitmap = rectArea.getDrawingCache();
            int[] pixels = new int[targetBitmap.getWidth() * targetBitmap.getHeight()];

            Bitmap cache = imageArea.getDrawingCache();

            // With no cache, nothing is saved and the button stays disabled.
            if (cache != null) {
                Bitmap base = cache.copy(Bitmap.Config.ARGB_8888, true);

                // For example, with left 40, top 60 and a 300×300 frame, this copies x 40–339 and
                // y 60–359 into a 90000-int buffer.
                base.getPixels(pixels, 0, (int) rectArea.getWidth(),
                        (int) leftShadow.getWidth(), (int) topShadow.getHeight(),
                        (int) rectArea.getWidth(), (int) rectArea.getHeight());

                // 対象 Bitmap に base の情報を展開
                targetBitmap.setPixels(pixels, 0, (int) rectArea.getWidth(), 0, 0,
                        (int) rectArea.getWidth(), (int) rectArea.getHeight());

                // Bitmap コピー
                Bitmap bitmap = targetBitmap.copy(Bitmap.Config.ARGB_8888, true);

                // The caller later reads <file_name>.jpg from the same directory.
                AppUtils.saveBitmapAsJpeg(AppPreferences.imageDir, getIntent()
                        .getStringExtra("file_name"), bitmap);
                setResult(RESULT_OK);
                finish();

                base.recycle();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The drawing cache is kept only while the activity is in the foreground. onResume turns
        // it back on.
        imageArea.setDrawingCacheEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageArea.setDrawingCacheEnabled(true);
    }

}
