/*
 * Shows the note's images as a grid of three-cell rows with one extra empty slot, and lets the
 * user fill a slot from the camera or gallery before passing the bitmap to
 * ImageAdjustmentActivity. onCreate turns the "image_name" extra into JPEG files under
 * AppPreferences.imageDir. initItems and showNextSlot build the rows through fillRow, which loads
 * each file into the cell whose tag carries its index. The image and dummyText fields point at the
 * slot being edited, and its tag index names the file handed on and read back after adjustment.
 * The file array is stored in ApplicationDataHolder after it is built and after each adjustment,
 * and switchMode toggles between picking and swapping cells.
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

import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUpdateActivity extends BaseActivity {

	LinearLayout contents;
	private Uri outputUri;
	/**
	 * Media store row inserted in takePhoto and deleted once the camera returns.
	 */
	private Uri captureUri;
	/**
	 * Entry i backs the grid cell tagged "imageItem" + i.
	 */
	File[] imageFiles;
	private String imageId;
	private boolean selectPrompted;
	TextView dummyText;
	/**
	 * The slot being edited: onActivityResult reads its tag and sets its bitmap, and selectImage
	 * reads its visibility.
	 */
	ImageView image;
	boolean reloading;
	/**
	 * Side length in pixels of every square cell, taken once from the first cell's width; 0 means
	 * not yet measured.
	 */
	private int itemSize = 0;
	/**
	 * 0 while tapping a cell picks an image, 1 while the cells carry swap listeners.
	 */
	int mode;
	AlertDialog dialog;
	/**
	 * The tmp.jpg file the camera is told to write to; it is deleted and cleared in
	 * onActivityResult.
	 */
	private File tempFile;
	int pendingIndex;

	/**
	 * Clears the grid and rebuilds it from imageFiles, ending with one visible empty slot;
	 * switchMode calls it again so that freshly inflated cells get ImageUpdateClickListener back.
	 */
	final void initItems() {
		contents = (LinearLayout) findViewById(R.id.contents);
		imageId = (String) getIntent().getStringExtra("note_map_image_id");
		// initial view
		contents.removeAllViews();
		reloading = false;
		showNextSlot();
	}

	/**
	 * Makes every cell square by walking the tags imageItem0, imageItem1, ... until one is
	 * missing, and sizing the placeholder, image and border to itemSize both ways.
	 */
	void resizeItems() {
		for (int i = 0; contents.findViewWithTag("imageItem" + i) != null; i++) {
			final RelativeLayout item = (RelativeLayout) contents.findViewWithTag("imageItem" + i);

			// Before the first layout pass getWidth returns 0, so itemSize stays 0 and is measured
			// again on a later call, such as the one from onWindowFocusChanged.
			if (itemSize == 0)
				itemSize = item.getWidth();

			item.findViewById(R.id.dummyTxt).getLayoutParams().height = itemSize;
			item.findViewById(R.id.dummyTxt).getLayoutParams().width = itemSize;
			item.findViewById(R.id.image).getLayoutParams().height = itemSize;
			item.findViewById(R.id.image).getLayoutParams().width = itemSize;
			item.findViewById(R.id.selectBoarder).getLayoutParams().height = itemSize;
			item.findViewById(R.id.selectBoarder).getLayoutParams().width = itemSize;
		}
	}

	private void showNextSlot() {
		boolean slotFull = true;

		if (contents.getChildCount() == 0)
			contents.addView(new LinearLayout(this));

		// display empty slot
		final LinearLayout container = (LinearLayout) contents.getChildAt(contents.getChildCount() - 1);
		// A last row with fewer than three cells is topped up first.
		if (container.getChildCount() != 3)
			fillRow();

		for (int i = 0; i < container.getChildCount(); i++) {
			// Cells with a loaded image are visible, so the first invisible one is the next free
			// slot.
			if (container.getChildAt(i).getVisibility() == View.INVISIBLE) {
				container.getChildAt(i).setVisibility(View.VISIBLE);
				slotFull = false;
				break;
			}
		}

		// add new row
		while (slotFull) {
			slotFull = true;
			// Every cell of the last row holds an image, so rows are added until one has an
			// invisible cell; e.g. with four files, row 0 shows indices 0 to 2, and the new row
			// shows index 3 plus the free slot at index 4.
			contents.addView(new LinearLayout(this));
			final LinearLayout newContainer = fillRow();

			for (int i = 0; i < newContainer.getChildCount(); i++) {
				if (newContainer.getChildAt(i).getVisibility() == View.INVISIBLE) {
					newContainer.getChildAt(i).setVisibility(View.VISIBLE);
					slotFull = false;
					break;
				}
			}
		}

		resizeItems(); // set size to grid boxes
	}

	/**
	 * Adds cells to the last row until it has three and returns that row. A cell's index is (rows
	 * - 1) * 3 + column, so the middle cell of the second row is 4, stored as the view tag
	 * "imageItem4" and as the Integer tag of its image view.
	 */
	private LinearLayout fillRow() {
		final LinearLayout container = (LinearLayout) contents.getChildAt(contents.getChildCount() - 1);
		for (int j = container.getChildCount(); j < 3; j++) {
			final View v = getLayoutInflater().inflate(R.layout.image_item, null);
			v.setOnClickListener(new ImageUpdateClickListener(this));
			v.setTag("imageItem" + ((contents.getChildCount() - 1) * 3 + j));
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			container.addView(v, lp);
			// New cells start invisible and become visible only once their image decodes.
			v.setVisibility(View.INVISIBLE);
			final ImageView image = (ImageView) v.findViewById(R.id.image);
			image.setTag(Integer.valueOf((contents.getChildCount() - 1) * 3 + j));

			// load and set image
			int index = ((contents.getChildCount() - 1) * 3) + j;
			// Only indices backed by a file load, and files named after imageId or "Map.jpg" are
			// skipped, so their cell stays invisible.
			if (imageFiles.length > index
					&& !(imageId + ".jpg").equals(imageFiles[index].getName())
					&& !"Map.jpg".equals(imageFiles[index].getName())) {
				if (imageFiles[index].exists()) {
					InputStream is;
					// A file that cannot be opened or read leaves the cell invisible, and the
					// exception is swallowed.
					try {
						is = new FileInputStream(imageFiles[index]);
						image.setImageBitmap(BitmapFactory.decodeStream(is));
						is.close();
						image.setVisibility(View.VISIBLE);
						v.setVisibility(View.VISIBLE);
						v.findViewById(R.id.dummyTxt).setVisibility(View.INVISIBLE);
					} catch (IOException e) {
					}
				}
			}

		}
		return container;
	}

	public void commit(View v) {
		// The file list is already in ApplicationDataHolder, so only the result code is returned.
		setResult(RESULT_OK);
		finishWithTopAnim();
	}

	@Override
	protected final void handleBack() {
		// Back asks for confirmation instead of closing; OK goes to ImageClearClickListener and
		// CANCEL to ImageUpdateCancelListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final TextView view = new TextView(this);
		view.setTextColor(Color.WHITE);
		// Text size and side padding scale with the density factor, 12 and 15 times it.
		view.setTextSize(AppPreferences.getScaledDensity(this) * 12);
		view.setPadding((int) (AppPreferences.getScaledDensity(this) * 15), 0, (int) (AppPreferences.getScaledDensity(this) * 15),
				0);
		view.setText(getString(R.string.image_cancel_confirm));
		builder.setView(view);
		builder.setPositiveButton("OK", new ImageClearClickListener(this));
		builder.setNegativeButton("CANCEL", new ImageUpdateCancelListener(this));
		builder.create();
		builder.show();
	}

	/**
	 * Opens the camera under request code 20120131 and keeps three handles for onActivityResult:
	 * tempFile, its file uri outputUri, and captureUri.
	 */
	public final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// temp file for the captured image
		File dir = new File(AppPreferences.imageDir);
		if (!dir.exists())
			dir.mkdirs();
		tempFile = new File(AppPreferences.imageDir, "tmp.jpg");

		// use external uri
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, tempFile.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The inserted media store row lasts only until the result arrives, when it is deleted.
		captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		// output to file
		outputUri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

		startActivityForResult(intent, 20120131);
	}

	public final void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image comes back under request code 20120306.
		startActivityForResult(intent, 20120306);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// holds image path
			Uri imageUri = null;
			if (data != null) {
				imageUri = data.getData();
			}

			if (requestCode == 20120131) { // return from camera

				final String imagePath;
				if (imageUri != null) {
					// With no stored handles, the returned uri's path is used as it is.
					if (captureUri == null && outputUri == null) {
						imagePath = imageUri.getPath();
					}
					else {
						// prefer the output file when it holds data
						File file = new File(outputUri.getPath());
						// A zero length means nothing was written to the output file, so the
						// file of the uri returned by the camera is used.
						if (file.length() == 0) {
							imagePath = BitmapUtils.getImagePath(this, imageUri);
						}
						else {
							imagePath = file.getAbsolutePath();
						}
					}
				}
				else if (tempFile == null) {
					// no result uri and no temp file: take the latest image
					// of the media store
					Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
							"datetaken DESC");
					cursor.moveToFirst();
					imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
				}
				else {
					// camera wrote into the temp file
					imagePath = tempFile.getPath();
				}

				Bitmap b = null;
				try {
					if (false)
						throw new IOException();
					b = BitmapUtils.decodeFile(imagePath);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap bitmap = BitmapUtils.rotateByExif(b, imagePath);

				// remove tmp camera after use
				if (tempFile != null)
					tempFile.delete();
				// The bitmap is already in memory, so the temp file and media store row are
				// dropped before adjustment starts.
				if (captureUri != null)
					getContentResolver().delete(captureUri, null, null);

				((ApplicationDataHolder) getApplication()).setCachedBitmap(bitmap);
				Intent intent = new Intent(this, ImageAdjustmentActivity.class);
				// The tag is the Integer slot index set in fillRow, so the fifth cell passes "4".
				intent.putExtra("file_name", image.getTag().toString());
				startActivityForResult(intent, 20120330);

			}
			else if (requestCode == 20120306) { // return
				// from
				// gallery

				Bitmap bitmap = null;
				try {
					// The image is read through the content resolver from the returned uri; if
					// decoding fails, bitmap stays null and null is still cached and passed on.
					InputStream stream = getContentResolver().openInputStream(imageUri);
					bitmap = BitmapUtils.decodeStream(stream);
					stream.close();
					if (bitmap != null) {
						String path = BitmapUtils.getImagePath(this, imageUri);
						bitmap = BitmapUtils.rotateByExif(bitmap, path);
					}
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}

				((ApplicationDataHolder) getApplication()).setCachedBitmap(bitmap);
				Intent intent = new Intent(this, ImageAdjustmentActivity.class);
				intent.putExtra("file_name", image.getTag().toString());
				startActivityForResult(intent, 20120330);

			}
			else if (requestCode == 20120330) { // return from
				// adjustment

				// the image slot lies beyond the loaded files, so the list grows
				int index = Integer.parseInt(image.getTag().toString());
				if (imageFiles.length - 1 < index) {
					showNextSlot();
					// The array grows by one and the new file takes the slot index; e.g. with two
					// files and index 2, temp becomes [file0, file1, 2.jpg]. The showNextSlot call
					// above reveals a fresh empty cell after the one just filled.
					File[] temp = new File[imageFiles.length + 1];
					for (int i = 0; i < temp.length; i++) {
						if (i == index) {
							temp[i] = new File(AppPreferences.imageDir, image.getTag().toString() + ".jpg");
						}
						else {
							temp[i] = imageFiles[i];
						}
					}
					imageFiles = temp;
				}
				else {
					// A slot that already exists is replaced in place, keeping the array length.
					imageFiles[index] = new File(AppPreferences.imageDir, image.getTag().toString() + ".jpg");
				}
				// keep the list of files in the application holder
				((ApplicationDataHolder) getApplication()).setCacheDirs(imageFiles);

				// always display newly adjusted image in view
				File file = new File(AppPreferences.imageDir, image.getTag().toString() + ".jpg");
				try {
					// The file is named after the slot index, as file_name was; if it is missing,
					// the trace is printed and the cell stays as it was.
					Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
					image.setImageBitmap(bitmap);
					image.setVisibility(View.VISIBLE);
					dummyText.setVisibility(View.GONE);
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		else {
			// A cancelled or failed pick still removes the temp file and the media store row.
			if (tempFile != null)
				tempFile.delete();
			if (captureUri != null)
				getContentResolver().delete(captureUri, null, null);
		}

		// Cleared after every result, so a later result neither reuses nor deletes these handles;
		// outputUri is kept.
		captureUri = null;
		tempFile = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_update);

		// create directory if not exist already
		File dir = new File(AppPreferences.imageDir);
		if (!dir.exists())
			dir.mkdirs();

		String fileNames = getIntent().getStringExtra("image_name");
		if (!AppUtils.isNullOrEmpty(fileNames)) {
			String[] list = fileNames.split(":#:");
			imageFiles = new File[list.length];
			for (int i = 0; i < list.length; i++) {
				imageFiles[i] = new File(AppPreferences.imageDir + "/" + list[i] + ".jpg");
			}
		}
		else
			imageFiles = new File[0];

		((ApplicationDataHolder) getApplication()).setCacheDirs(imageFiles);
		initItems();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		resizeItems();
		// With no images, the picker opens for the first cell on the first focus only, because
		// selectPrompted blocks later focus changes; image and dummyText are set here so the
		// result lands in that cell.
		if (!selectPrompted && imageFiles.length == 0) {
			selectPrompted = !selectPrompted;
			final ViewGroup sample = ((ViewGroup) contents.getChildAt(0));
			final View v = sample.getChildAt(0);
			dummyText = (TextView) v.findViewById(R.id.dummyTxt);
			image = (ImageView) v.findViewById(R.id.image);
			selectImage(v);
		}
	}

	/**
	 * Offers camera and gallery, plus cancel_photo when the current slot already shows an image.
	 * ImageUpdateOptionsDialogListener gets the choice along with the tapped view, and the shown
	 * dialog is kept in dialog.
	 */
	public void selectImage(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.text_dialog_layout);
		arrayAdapter.add(getString(R.string.camera));
		arrayAdapter.add(getString(R.string.gallery));
		if (image.getVisibility() == View.VISIBLE) {
			arrayAdapter.add(getString(R.string.cancel_photo));
		}

		builder.setTitle(getString(R.string.select_image));
		builder.setAdapter(arrayAdapter, new ImageUpdateOptionsDialogListener(this, v));
		builder.setNegativeButton(getString(R.string.cancel), new ImageUpdateDismissListener(this));

		builder.create();
		dialog = builder.show();
	}

	/**
	 * Mode 0 gives each cell whose index i * 3 + j is below imageFiles.length an
	 * ImageSwapClickListener with that index and the button, and removes the listener from the
	 * rest. Mode 1 rebuilds the grid with initItems.
	 */
	public void switchMode(View v) {
		final Button b = (Button) v;

		if (mode == 0) {
			b.setText("編集");
			// enable item swapping
			int rowCount = contents.getChildCount();
			for (int i = 0; i < rowCount; i++) {
				LinearLayout row = (LinearLayout) contents.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++) {
					View innerLayout = row.getChildAt(j);
					if (i * 3 + j < imageFiles.length) {
						innerLayout.setOnClickListener(new ImageSwapClickListener(this, i * 3 + j, v));
					}
					else {
						innerLayout.setOnClickListener(null);
					}
				}
			}

			mode = 1;
		}
		else if (mode == 1) {
			b.setText("並び替え");
			// rebuild the items for normal selection
			initItems();
			mode = 0;
		}
	}
}
