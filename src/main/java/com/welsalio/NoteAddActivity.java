/*
 * Form for creating a note with a title, a category, a description, a date, images and a map.
 * Images and the map are kept as files in AppPreferences.imageDir ("0.jpg", "1.jpg", "Map.jpg").
 * They are written by activities started for a result and read back in onActivityResult, keyed by
 * request code: 20120310 for images, 20120307 for the map and 20120424 for the category. onDestroy
 * deletes that directory. validateInput and createPreviewBitmap serve the submit listener. The
 * date drum picker is inflated into drum_area, and the back key removes it before finishing.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.welsalio.custom.DateDrumPicker;
import com.welsalio.custom.VerticalSeekBar;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.data.RegionRegistry;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class NoteAddActivity extends BaseActivity {
	private String initialDescription = null;
	private Button actionButton;
	private View imageButton;
	TextView dateView;
	private ImageView imageView;
	ImageView mapImageView;
	String savedDateText;
	EditText titleEdit, categoryEdit, descriptionEdit;

	AlertDialog dialog;
	GeoPoint selectedPoint;
	/**
	 * "0" makes showDatePickerDialog start with the recommend box checked. The default "1" leaves
	 * it unchecked.
	 */
	String recommendState = "1";

	// アクションBtnリスナー
	private View.OnClickListener actionClickListener = new NoteSubmitClickListener(this);

	/**
	 * 入力チェック
	 * @return エラーメッセージ(エラーがない場合は空文字)
	 */
	String validateInput() {
		// An empty result means the input is valid. Each problem becomes one line of the returned
		// message.
		StringBuilder sb = new StringBuilder();
		String title = titleEdit.getText().toString();
		// Emptiness is tested on the trimmed title, but the 80-character limit counts the
		// untrimmed text, e.g. 79 letters plus two spaces fails. The description follows the same
		// pattern with a limit of 420.
		if ("".equals(title.trim())) {
			appendError(sb, String.format(getString(R.string.empty), getString(R.string.title)));
		} else if (title.length() > 80) {
			appendError(sb, String.format(getString(R.string.length_error_short), getString(R.string.title), Integer.valueOf(80)));
		}
		if ("".equals(categoryEdit.getText().toString().trim())) {
			appendError(sb, String.format(getString(R.string.empty), getString(R.string.category)));
		}
		String description = descriptionEdit.getText().toString();
		if ("".equals(description.trim())) {
			appendError(sb, String.format(getString(R.string.empty), getString(R.string.description)));
		} else if (description.length() > 420) {
			appendError(sb, String.format(getString(R.string.length_error_short), getString(R.string.description), Integer.valueOf(420)));
		}
		return sb.toString();
	}

	private static void appendError(StringBuilder sb, String error) {
		if (sb.length() == 0) {
			sb.append("\u30FB" + error);
		} else {
			sb.append("\n\u30FB" + error);
		}
	}

	/**
	 * 日付表示のセット
	 * @param calendar 表示する日付
	 */
	void showDate(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January (0) is shown as 1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		dateView.setText(AppUtils.formatDateParts(year, month, day));
	}

	/**
	 * 地図画像と選択した位置を削除する
	 */
	static void clearMapImage(NoteAddActivity activity) {
		// Static and takes the activity, so a listener can drop both the map file and the chosen
		// point in one call.
		new File(AppPreferences.imageDir, "Map.jpg").delete();
		activity.selectedPoint = null;
	}

	/**
	 * 先頭の画像と地図(地図がない場合は2枚目の画像)を横に連結した画像の作成
	 * @return 連結した画像(どちらもない場合は null)
	 */
	static Bitmap createPreviewBitmap() throws FileNotFoundException {
		// With 0.jpg and Map.jpg the photo goes on the left and the map on the right. With only
		// 0.jpg it is paired with 1.jpg if that exists, or returned alone. With only Map.jpg the
		// map is returned alone, and with neither the result is null.
		File imageFile = new File(AppPreferences.imageDir, "0.jpg");
		File mapFile = new File(AppPreferences.imageDir, "Map.jpg");
		Bitmap bitmap;
		if (imageFile.exists() && mapFile.exists()) {
			Bitmap leftBitmap = BitmapFactory.decodeStream(new FileInputStream(imageFile));
			Bitmap rightBitmap = BitmapFactory.decodeStream(new FileInputStream(mapFile));
			// The canvas width is the sum of both widths and its height is the larger height. For
			// example, 640x480 and 320x320 give 960x480, with both images top-aligned.
			int height = leftBitmap.getHeight() > rightBitmap.getHeight() ? leftBitmap.getHeight() : rightBitmap.getHeight();
			bitmap = Bitmap.createBitmap(leftBitmap.getWidth() + rightBitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(leftBitmap, 0.0F, 0.0F, null);
			canvas.drawBitmap(rightBitmap, leftBitmap.getWidth(), 0.0F, null);
		} else if (imageFile.exists()) {
			File secondFile = new File(AppPreferences.imageDir, "1.jpg");
			if (!secondFile.exists()) {
				bitmap = BitmapFactory.decodeStream(new FileInputStream(imageFile));
			} else {
				Bitmap leftBitmap = BitmapFactory.decodeStream(new FileInputStream(imageFile));
				Bitmap rightBitmap = BitmapFactory.decodeStream(new FileInputStream(secondFile));
				int rightHeight = rightBitmap.getHeight();
				int height = leftBitmap.getHeight() > rightBitmap.getHeight() ? leftBitmap.getHeight() : rightHeight;
				bitmap = Bitmap.createBitmap(leftBitmap.getWidth() + rightBitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(leftBitmap, 0.0F, 0.0F, null);
				canvas.drawBitmap(rightBitmap, leftBitmap.getWidth(), 0.0F, null);
			}
		} else if (mapFile.exists()) {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(mapFile));
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * カテゴリ(動詞)のセット
	 * @param verb 動詞
	 */
	public final void selectVerb(String verb) {
		Intent intent = new Intent(this, WordSelectActivity.class);
		intent.putExtra("note_category_verb", verb);
		// The result comes back in onActivityResult under 20120424, where the verb and the noun
		// extras are joined into the category.
		startActivityForResult(intent, 20120424);
	}

	@Override
	public void cancelEvent(View view) {
		// 何もしない
	}

	// 戻るボタン処理
	@Override
	protected final void handleBack() {
		ViewGroup layout = (ViewGroup)findViewById(R.id.drum_area);
		// If the date picker is open, back closes it instead of leaving the screen.
		if (layout.getChildCount() != 0) {
			layout.removeAllViews();
		} else {
			finish();
		}
	}

	/**
	 * 位置情報画面の起動
	 */
	public final void openMapActivity() {
		if (AppUtils.isExternalStorageMounted()) {
			// Lets the thumbnail's rendered image be read from its drawing cache.
			mapImageView.setDrawingCacheEnabled(true);
			Intent intent = new Intent(this, MyMapActivity.class);
			startActivityForResult(intent, 20120307);
		} else {
			// Without mounted external storage no image files can be kept, so a non-cancelable
			// alert is shown instead.
			AlertDialog dialog = new AlertDialog.Builder(this).
					setCancelable(false).
					setMessage(getString(R.string.sdcard_error)).
					setPositiveButton("OK", new NoteAddCloseListener(this)).create();
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The switch is on resultCode. Any non-OK result only resets the image area for request
		// 20120310, so a cancelled map or category pick changes nothing.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 20120310) {
				// selectImage disabled the button to block a second launch, so it is re-enabled
				// here whatever the result.
				imageButton.setClickable(true);
				// 画像
				File imageFile = new File(AppPreferences.imageDir, "0.jpg");
				if (imageFile.exists()) {
					try {
						FileInputStream in = new FileInputStream(imageFile);
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						imageView.setImageBitmap(bitmap);
						imageView.setVisibility(View.VISIBLE);
						findViewById(R.id.dummyTxt1).setVisibility(View.GONE);
						findViewById(R.id.imageCountImg).setVisibility(View.VISIBLE);
						// 登録画像枚数の表示
						File imageDir = new File(AppPreferences.imageDir);
						// Counts every file in the directory except Map.jpg, e.g. 0.jpg, 1.jpg and
						// Map.jpg give 3 - 1 = 2 images.
						int imageNum = imageDir.list().length;
						String[] files = imageDir.list();
						for (String fileName : files) {
							imageNum = ("Map.jpg".equals(fileName) ? imageNum - 1 : imageNum);
						}
						((TextView)findViewById(R.id.imageCountTxt)).setText(Integer.toString(imageNum));
						findViewById(R.id.imageCountTxt).setVisibility(View.VISIBLE);
						((ApplicationDataHolder)getApplication()).setCachedBitmap(null);
					} catch (IOException e) {
					}
				} else {
					imageView.setImageBitmap(null);
					imageView.setVisibility(View.GONE);
					findViewById(R.id.dummyTxt1).setVisibility(View.VISIBLE);
					findViewById(R.id.imageCountImg).setVisibility(View.GONE);
					((TextView)findViewById(R.id.imageCountTxt)).setText("");
					findViewById(R.id.imageCountTxt).setVisibility(View.GONE);
					((ApplicationDataHolder)getApplication()).setCachedBitmap(null);
				}
			} else if (requestCode == 20120307) {
				// 地図
				File mapFile = new File(AppPreferences.imageDir, "Map.jpg");
				if (mapFile.exists()) {
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(mapFile));
						mapImageView.setImageBitmap(bitmap);
						mapImageView.setVisibility(View.VISIBLE);
						findViewById(R.id.dummyTxt2).setVisibility(View.GONE);
						// The point is handed over through the application object and then cleared
						// there, so it is consumed only once.
						selectedPoint =  ((ApplicationDataHolder)getApplication()).getLocation();
						((ApplicationDataHolder)getApplication()).setLocation(null);
					} catch (FileNotFoundException e) {
					}
				}
			} else if (requestCode == 20120424) {
				// Category text becomes "verb noun". This assumes data and its extras are present
				// on RESULT_OK.
				String verb = data.getExtras().getString("note_category_verb");
				String noun = data.getExtras().getString("note_category_noun");
				categoryEdit.setText(verb + " " + noun);
			}
			break;
		default :
			if (requestCode == 20120310) {
				imageButton.setClickable(true);
				imageView.setImageBitmap(null);
				imageView.setVisibility(View.GONE);
				findViewById(R.id.dummyTxt1).setVisibility(View.VISIBLE);
				findViewById(R.id.imageCountImg).setVisibility(View.GONE);
				((TextView)findViewById(R.id.imageCountTxt)).setText("");
				findViewById(R.id.imageCountTxt).setVisibility(View.GONE);
				((ApplicationDataHolder)getApplication()).setCachedBitmap(null);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_add);

		Intent intent = getIntent();
		if (intent.hasExtra("note_description")) {
			initialDescription = intent.getStringExtra("note_description");
		}

		actionButton = (Button)findViewById(R.id.actionBtn);
		imageView = (ImageView)findViewById(R.id.image);
		mapImageView = (ImageView)findViewById(R.id.mapImg);
		titleEdit = (EditText)findViewById(R.id.title);
		descriptionEdit = (EditText)findViewById(R.id.description);
		dateView = (TextView)findViewById(R.id.timeLineDate);
		categoryEdit = (EditText)findViewById(R.id.category);
		// The field cannot take focus, so the category is only set through the pickers.
		categoryEdit.setFocusable(false);

		actionButton.setOnClickListener(actionClickListener);
		if (initialDescription != null) {
			descriptionEdit.setText(initialDescription);
		}
		// The current date is filled in only when the clip option is on.
		if (AppPreferences.isClipOption(this)) {
			showDate(Calendar.getInstance());
		}

		// 初回起動チェック
		if (!AppPreferences.isNoteAddTutorialShowed1(this)) {
			findViewById(R.id.noteAddTutorialMessage1).setVisibility(View.VISIBLE);
			AppPreferences.setNoteAddTutorialShowed1(this, true);
		}

		// ワード情報読込み
		if (RegionRegistry.getInstance().getEntries().size() == 0)
			new CategoryLoadTask(this, this).execute(AppPreferences.getFtureUserId(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 保存用ファイルの削除
		File imageFile = new File(AppPreferences.imageDir);
		// listFiles returns null when the directory does not exist. Its files are deleted first
		// because a directory must be empty before delete can remove it.
		File[] files = imageFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		imageFile.delete();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// レイアウト調整
		if (hasFocus) {
			View photoLayout = findViewById(R.id.photo);
			View mapLayout = findViewById(R.id.location);

			int imageWidth = photoLayout.getWidth();
			// Widths are only known after layout, so both panels are made square (height set to
			// the photo panel's width) once the window has focus.
			photoLayout.getLayoutParams().height = imageWidth;
			mapLayout.getLayoutParams().height = imageWidth;

			photoLayout.requestLayout();
			mapLayout.requestLayout();
		}
	}

	// カテゴリ(動詞)の選択
	@SuppressWarnings("unchecked")
	public void selectCategory(View view) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1);


		// Every name returned by the registry becomes one row of the verb list.
		for (String region : (List<String>)RegionRegistry.getInstance().findPrimaryNames("")) {
			adapter.add(region);
		}

		dialogBuilder.setTitle(getString(R.string.verb));
		// The listener gets the adapter so it can map the tapped position to its name.
		dialogBuilder.setAdapter(adapter, new CategoryPickerListener(this, adapter));

		dialogBuilder.setNegativeButton(getString(R.string.cancel), new NoteAddNoopListener(this));
		dialogBuilder.create();
		dialogBuilder.show();
	}

	// 画像の追加
	public void selectImage(View view) {
		if (AppUtils.isExternalStorageMounted()) {
			Intent intent = new Intent(this, ImageAddActivity.class);
			view.setClickable(false);
			// Remembered so onActivityResult can make the button clickable again.
			this.imageButton = view;
			startActivityForResultWithTopAnim(intent, 20120310);
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this).
					setCancelable(false).
					setMessage(getString(R.string.sdcard_error)).
					setPositiveButton("OK", new NoteAddCancelListener(this)).create();
			dialog.show();
		}
	}

	/**
	 * 地図の選択アクション
	 */
	public void setMap(View view) {
		// With a map already shown, a set/delete menu is offered and kept in the dialog field.
		// Otherwise the map screen opens directly.
		if (mapImageView.getVisibility() == View.VISIBLE) {
			// 地図追加ダイアログ表示
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.text_dialog_layout);
			adapter.add(getString(R.string.map_set));
			adapter.add(getString(R.string.map_delete));

			dialogBuilder.setTitle(getString(R.string.select_location));
			dialogBuilder.setAdapter(adapter, new NoteAddImageDialogListener(this));

			dialogBuilder.setNegativeButton(getString(R.string.cancel), new NoteAddDismissListener(this));
			dialogBuilder.create();
			dialog = dialogBuilder.show();
		} else {
			openMapActivity();
		}
	}

	// 日付ドラム表示ショートカット
	public void showDatePickerDialog(View view) {
		// The current text is saved before the picker can change the date view.
		savedDateText = dateView.getText().toString();
		// 日付選択
		ViewGroup drumLayout = (ViewGroup)findViewById(R.id.drum_area);
		// With a root given, inflate attaches the picker to drum_area and returns drum_area
		// itself, so the lookups below search that container.
		View dialog = (View)getLayoutInflater().inflate(R.layout.date_drum_picker, drumLayout);
		CheckBox recommendCheck = (CheckBox)dialog.findViewById(R.id.recommendCheck);
		if (recommendState.equals("0"))
			recommendCheck.setChecked(true);

		VerticalSeekBar drumCheck = (VerticalSeekBar)dialog.findViewById(R.id.drumCheck);
		drumCheck.setMax(100);
		// The vertical seek bar starts full, at 100 of 100.
		drumCheck.setProgress(100);
		drumCheck.setOnTouchListener(new NoteAddTimeSetTouchListener(this, drumCheck, dialog));
		dialog.findViewById(R.id.oneWeek).setOnClickListener(new NoteAddOneWeekListener(this, dialog));
		dialog.findViewById(R.id.oneMonth).setOnClickListener(new NoteMonthLaterListener(this, dialog));
		dialog.findViewById(R.id.oneYear).setOnClickListener(new NoteYearLaterListener(this, dialog));
		dialog.findViewById(R.id.randomDate).setOnClickListener(new NoteAddRandomDateListener(this, dialog));
		dialog.findViewById(R.id.okBtn).setOnClickListener(new NoteAddRecommendListener(this, dialog));
		dialog.findViewById(R.id.cancelBtn).setOnClickListener(new NoteAddApplyTextListener(this));

		// ドラム共通
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		// The month is passed zero-based, as Calendar returns it.
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDate = calendar.get(Calendar.DAY_OF_MONTH);

		DateDrumPicker datePicker = (DateDrumPicker)dialog.findViewById(R.id.datepicker);
		datePicker.setDate(currentYear, currentMonth, currentDate);
		datePicker.setOnDateChangedListener(new NoteAddDateChangedListener(this));
	}


}
