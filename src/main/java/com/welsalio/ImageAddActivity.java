/*
 * Shows a grid of image tiles, three per row, where tile N is backed by the file N.jpg in
 * AppPreferences.imageDir. Tapping a tile opens a dialog that offers the camera or the gallery.
 * The chosen picture is decoded, rotated by EXIF, and put in the application's cached bitmap.
 * ImageAdjustmentActivity then receives the tile index as its file name. When that activity
 * returns, the saved JPEG is loaded into the tile, and the next empty slot is revealed. firstImage
 * and dummyText hold the tile being edited, and switchMode swaps the tile click listeners between
 * editing and reordering.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalio.util.AppPreferences;
import com.welsalio.util.BitmapUtils;
import com.welsalio.data.ApplicationDataHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 画像追加をおこなうアクティビティ
 * 
 */
public class ImageAddActivity extends BaseActivity {

    /** カメラ撮影時の一時ファイル */
    private File tmpFile;

    /** カメラの出力先 Uri */
    private Uri tmpUri;

    /** MediaStore に登録した Uri */
    private Uri pendingUri;

    /** タイルを並べる */
    LinearLayout contents;

    /** ダミーテキスト */
    TextView dummyText;

    /** 選択中の画像 */
    ImageView firstImage;

    /** ローカルな（この画面上の）画像について管理する */
    List imageTags = new ArrayList();

    /** 画像選択のダイアログ */
    AlertDialog dialog;

    /** 編集 or 順番入れ替え モード */
    int mode;

    /** Whether the first tile of a swap has been picked. */
    boolean firstSlotPicked;

    /**
     * Index of the tile picked first in a swap. It is never assigned in this class.
     */
    int pickedSlot;

    /** 自動選択を行ったか */
    private boolean autoSelected;

    /** 画像 Tile のサイズ */
    private int itemSize = 0;

    /**
     * Layout widths are known once the window has focus, so tiles are sized here. The first-time
     * automatic picker opens only when no saved image was found.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // サイズをそろえる
        resizeItems();

        // 自動で画像選択を行う
        if (!autoSelected && imageTags.size() == 0) {
            // The condition requires false, so this always sets autoSelected to true, and the
            // picker never reopens on later focus changes.
            autoSelected = !autoSelected;
            // Tile 0 of row 0 becomes the tile being edited. firstImage must be set before
            // selectImage runs, because selectImage reads its visibility.
            dummyText = (TextView) ((ViewGroup) contents.getChildAt(0)).getChildAt(0).findViewById(
                    R.id.dummyTxt);
            firstImage = (ImageView) ((ViewGroup) contents.getChildAt(0)).getChildAt(0)
                    .findViewById(R.id.image);
            selectImage(((ViewGroup) contents.getChildAt(0)).getChildAt(0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // レイアウトセット
        setContentView(R.layout.image_add);

        // 初期化
        resetContents();
    }

    /**
     * Rebuilds the grid from scratch. fillNextSlot → addRow reloads every saved JPEG and reveals
     * one empty slot after them.
     */
    final void resetContents() {

        contents = ((LinearLayout) findViewById(R.id.contents));
        contents.removeAllViews();

        // Clears any half-finished swap selection, since the rebuilt tiles have new listeners.
        firstSlotPicked = false;

        fillNextSlot();
    }

    /**
     * 画像のサイズを幅に合わせる
     */
    void resizeItems() {

        // Walks the tags imageItem0, imageItem1, … until one is missing. addRow tags tiles
        // contiguously, so every tile is reached.
        int idx = 0;
        while (contents.findViewWithTag("imageItem" + idx) != null) {

            RelativeLayout item = (RelativeLayout) contents.findViewWithTag("imageItem" + idx);
            // The width is captured once, from the first tile that reports one. If layout has not
            // happened yet, the width is 0, and the next call retries.
            if (itemSize == 0) {
                itemSize = (int) item.getWidth();
            }

            // Each tile's placeholder, image and border are made square. For example, a 240 px
            // wide tile gives 240×240 for all three.
            item.findViewById(R.id.dummyTxt).getLayoutParams().height = itemSize;
            item.findViewById(R.id.dummyTxt).getLayoutParams().width = itemSize;
            item.findViewById(R.id.image).getLayoutParams().height = itemSize;
            item.findViewById(R.id.image).getLayoutParams().width = itemSize;
            item.findViewById(R.id.selectBoarder).getLayoutParams().height = itemSize;
            item.findViewById(R.id.selectBoarder).getLayoutParams().width = itemSize;

            idx++;
        }
    }

    /**
     * 次の画像スロットをセットする
     */
    private void fillNextSlot() {

        // Guarantees a last row exists, so getChildAt below is not null.
        if (contents.getChildCount() == 0) {
            contents.addView(new LinearLayout(this));
        }
        LinearLayout layout = (LinearLayout) contents.getChildAt(contents.getChildCount() - 1);

        boolean result = false;

        // A row without three tiles (a fresh, empty row) is completed first. A full row is used as
        // it is.
        if (layout.getChildCount() != 3) {
            layout = addRow();
        }

        // Reveals the first hidden tile of the last row. Tiles that addRow loaded from files are
        // already visible.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.INVISIBLE) {
                layout.getChildAt(i).setVisibility(View.VISIBLE);
                result = true;
                break;
            }
        }

        // The last row is full, so rows are appended until one has a hidden tile. For example,
        // with 0.jpg–3.jpg saved, row 0 is all visible, tile 3 is visible, and tile 4 is revealed.
        while (!result) {

            contents.addView(new LinearLayout(this));

            layout = addRow();

            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i).getVisibility() == View.INVISIBLE) {
                    layout.getChildAt(i).setVisibility(View.VISIBLE);
                    result = true;
                    break;
                }
            }
        }

        // Newly added tiles still have their inflated size and need the square sizing.
        resizeItems();
    }

    /**
     * Completes the last row up to three tiles, starting at its current child count.
     */
    private LinearLayout addRow() {

        LinearLayout currentLayout = (LinearLayout) contents.getChildAt(contents.getChildCount() - 1);

        int i = currentLayout.getChildCount();
        while (i < 3) {

            View view = getLayoutInflater().inflate(R.layout.image_item, null);

            view.setOnClickListener(new ImageAddClickListener(this));

            // Global index = row × 3 + column. For example, row 2, column 1 gives 7, the tag
            // "imageItem7" and the file 7.jpg.
            view.setTag("imageItem" + ((contents.getChildCount() - 1) * 3 + i));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.weight = 1;
            currentLayout.addView(view, param);

            // Tiles start hidden, and only tiles with a saved file, or the one chosen by
            // fillNextSlot, become visible.
            view.setVisibility(View.INVISIBLE);

            ImageView iv = (ImageView) view.findViewById(R.id.image);
            // The ImageView tag is the Integer index. imageTags and the file_name extra use its
            // string form.
            iv.setTag((contents.getChildCount() - 1) * 3 + i);

            File file = new File(AppPreferences.imageDir, Integer.toString((contents.getChildCount() - 1)
                    * 3 + i)
                    + ".jpg");
            // A saved image makes the tile visible, hides its placeholder and records the index as
            // used. A read error leaves the tile hidden.
            if (file.exists()) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    iv.setImageBitmap(BitmapFactory.decodeStream(in));
                    in.close();
                    iv.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.dummyTxt).setVisibility(View.INVISIBLE);
                    imageTags.add(iv.getTag().toString());
                } catch (IOException e) {
                }
            }

            i++;
        }

        return currentLayout;
    };

    /**
     * 結果を確定して画面を閉じる
     * 
     * @param v
     */
    public void commit(View v) {

        // Images are already on disk from ImageAdjustmentActivity, so only the result code is
        // reported.
        setResult(RESULT_OK);

        finishWithTopAnim();
    }

    @Override
    protected final void handleBack() {
        // Asks for confirmation before leaving. OK is handled by ImageAddClearListener and CANCEL
        // by ImageAddDismissListener.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView tv = new TextView(this);
        tv.setTextColor(Color.WHITE);
        // Sizes are multiplied by the scaled density. For example, a factor of 2 gives a text size
        // of 24 and 30 px side padding.
        tv.setTextSize(12 * AppPreferences.getScaledDensity(this));
        tv.setPadding((int) (15 * AppPreferences.getScaledDensity(this)), 0,
                (int) (15 * AppPreferences.getScaledDensity(this)), 0);
        tv.setText(getString(R.string.image_cancel_confirm));

        builder.setView(tv);
        builder.setPositiveButton("OK", new ImageAddClearListener(this));
        builder.setNegativeButton("CANCEL", new ImageAddDismissListener(this));
        builder.create();
        builder.show();
    }

    /**
     * カメラ起動処理
     */
    public final void startCamera() {
        // The image directory is created first, so the camera can write tmp.jpg into it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(AppPreferences.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        tmpFile = new File(AppPreferences.imageDir, "tmp.jpg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, tmpFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A MediaStore entry is inserted before capture. Some camera apps save to the media store
        // instead of to EXTRA_OUTPUT, so the output file's length is checked on return.
        pendingUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        // tmpUri stays set after the result. onActivityResult reads it to check the output file's
        // length.
        tmpUri = Uri.fromFile(tmpFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        // The request code selects the camera branch in onActivityResult.
        startActivityForResult(intent, 20120131);
    }

    /**
     * ギャラリー起動処理
     */
    public final void startGallery() {
        // The returned content Uri is read as a stream in the gallery branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 20120306);
    }

    /**
     * アクティビティ復帰処理
     * 
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Camera and gallery results both cache a bitmap and chain to ImageAdjustmentActivity.
        // That activity's result then loads the saved tile image. A non-OK result only cleans up
        // the temporary file and the MediaStore row.
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            // The camera may return no intent when EXTRA_OUTPUT was honoured, so u can be null.
            Uri u = null;

            if (intent != null) {
                u = intent.getData();
            }

            if (requestCode == 20120131) {
                // カメラ撮影で返却されたイベントが正常に動作した場合(撮影後にこの処理が呼び出される)

                String path = null;

                if (u != null) {
                    // Without a temporary target, the returned Uri's path is used directly.
                    if (pendingUri == null && tmpUri == null) {

                        path = u.getPath();

                    } else {

                        File orgFile = new File(tmpUri.getPath());
                        // An empty output file means the camera wrote elsewhere, so the file of
                        // the returned Uri is used instead.
                        if (orgFile.length() == 0) {
                            path = BitmapUtils.getImagePath(this, u);
                        } else {
                            path = orgFile.getAbsolutePath();
                        }

                    }

                } else if (tmpFile == null) {
                    // 保存先から画像データのパスを取得する
                    Cursor c = android.provider.MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, "datetaken DESC");
                    // Sorting by datetaken DESC makes the first row the most recently taken image.
                    c.moveToFirst();
                    path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                    c.close();
                } else {
                    // Usual case: the camera wrote to tmp.jpg.
                    path = tmpFile.getPath();
                }

                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtils.decodeFile(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Rotation reads EXIF from path, so it must run before tmpFile is deleted below.
                bitmap = BitmapUtils.rotateByExif(bitmap, path);

                // 外部ストレージに保存した場合は一時的に作成したデータを削除する
                if (this.tmpFile != null) {
                    // The bitmap is in memory now, so tmp.jpg is no longer needed.
                    tmpFile.delete();
                }

                // The row inserted in startCamera is removed whichever path was used.
                if (pendingUri != null) {
                    getContentResolver().delete(pendingUri, null, null); // 一時ファイルの削除
                }

                ((ApplicationDataHolder) this.getApplication()).setCachedBitmap(bitmap);

                // The bitmap travels through the application object, not the intent. file_name is
                // the tile index, so tile 4 is saved as 4.jpg.
                Intent i = new Intent(this, ImageAdjustmentActivity.class);
                i.putExtra("file_name", firstImage.getTag().toString());
                startActivityForResult(i, 20120330);

            } else if (requestCode == 20120306) {

                // The stream is decoded first, and EXIF rotation uses the file path resolved from
                // the Uri. On errors, the bitmap stays null and is still cached.
                Bitmap bitmap = null;

                try {
                    InputStream inputstream = this.getContentResolver().openInputStream(u);
                    bitmap = BitmapUtils.decodeStream(inputstream);
                    inputstream.close();

                    if (bitmap != null) {
                        bitmap = BitmapUtils.rotateByExif(bitmap, BitmapUtils.getImagePath(this, u));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ((ApplicationDataHolder) this.getApplication()).setCachedBitmap(bitmap);

                Intent i = new Intent(this, ImageAdjustmentActivity.class);
                i.putExtra("file_name", firstImage.getTag().toString());
                startActivityForResult(i, 20120330);

            } else if (requestCode == 20120330) {
                // Only the first fill of a tile reveals a new slot. Replacing an existing image
                // does not. For example, filling tile 2 for the first time reveals tile 3.
                if (!imageTags.contains(firstImage.getTag().toString())) {
                    fillNextSlot();
                }
                imageTags.add(firstImage.getTag().toString());
                // The JPEG written by ImageAdjustmentActivity is read back and shown. The
                // placeholder is set to GONE.
                File file = new File(AppPreferences.imageDir, firstImage.getTag().toString() + ".jpg");
                Bitmap bmp = null;
                try {
                    FileInputStream in = new FileInputStream(file);
                    bmp = (Bitmap) BitmapFactory.decodeStream(in);
                    in.close();
                    firstImage.setImageBitmap(bmp);
                    firstImage.setVisibility(View.VISIBLE);
                    dummyText.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 保存に失敗した場合、一時的に作成したファイルは削除
            if (this.tmpFile != null) {
                tmpFile.delete();
            }

            // MediaStore に登録した不要なデータを削除
            if (pendingUri != null) {
                getContentResolver().delete(pendingUri, null, null); // 一時ファイルの削除
            }
        }
        // Cleared after every result, so a later result never reuses temporary state from an
        // earlier capture.
        pendingUri = null;
        tmpFile = null;
    }

    /**
     * 画像選択ダイアログ
     * 
     * @param view
     */
    public void selectImage(View view) {
        // Camera and gallery are always offered. The cancel-photo option appears only when the
        // tile being edited already shows an image.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.text_dialog_layout);
        adapter.add(getString(R.string.camera));
        adapter.add(getString(R.string.gallery));
        if (firstImage.getVisibility() == View.VISIBLE) {
            adapter.add(getString(R.string.cancel_photo));
        }

        builder.setTitle(getString(R.string.select_image));
        // The chosen row is handled by ImageAddOptionsDialogListener with the tapped view. The
        // shown dialog is kept in the dialog field.
        builder.setAdapter(adapter, new ImageAddOptionsDialogListener(this, view));
        builder.setNegativeButton(getString(R.string.cancel), new ImageAddCancelListener(this));
        builder.create();
        dialog = builder.show();
    }

    /**
     * mode 0 is add/edit, and mode 1 is reorder. The button label names the mode that a press will
     * switch to.
     */
    public void switchMode(View v) {

        Button b = (Button) v;

        if (mode == 0) {

            b.setText("編集");

            // 既存のアクションを差し替える
            int childCount = contents.getChildCount();
            for (int i = 0; i < childCount; i++) {
                LinearLayout l = (LinearLayout) contents.getChildAt(i);

                for (int c = 0; c < l.getChildCount(); c++) {
                    View view = l.getChildAt(c);
                    // Only tiles showing an image take part in reordering. Their index i × 3 + c
                    // matches the file index; for example, row 1, column 2 gives 5.
                    if (((ImageView) view.findViewById(R.id.image)).getDrawable() != null) {
                        view.setOnClickListener(new ImageSelectToggleListener(this, (i * 3) + c, v));
                    } else {
                        view.setOnClickListener(null);
                    }
                }
            }

            mode = 1;

        } else if (mode == 1) {

            b.setText("並び替え");

            // Going back to mode 0 rebuilds every tile, which restores ImageAddClickListener on
            // them.
            resetContents();

            mode = 0;
        }
    }
}
