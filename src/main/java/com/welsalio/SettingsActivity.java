/*
 * Edits the user's profile and app options: nickname, gender, birthday, e-mail, password, avatar
 * photo and several preference checkboxes. onCreate binds the views, reads the checkbox states
 * from AppPreferences and starts a ProfileLoadTask; showProfile fills the form from a loaded
 * UserProfile. A new avatar comes from the camera or the gallery and then passes through
 * ImageAdjustmentActivity via onActivityResult. The bitmap is handed over in the application's
 * cached bitmap, and the adjusted image is saved under profileDir. updateSettings validates the
 * form and sends it with a SaveSettingsTask, and onDestroy empties profileDir.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalio.custom.OptimumImageView;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.data.UserProfile;
import com.welsalio.task.UpdateUserTask;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsActivity extends BaseActivity {

	EditText nicknameInput;
	EditText emailInput;
	EditText oldPasswordInput;
	EditText newPasswordInput;
	private EditText newPasswordConfirmInput;

	RadioGroup genderGroup;
	TextView birthdayView;

	CheckBox locationCheck;
	CheckBox facebookCheck;
	CheckBox twitterCheck;
	CheckBox notificationCheck;
	CheckBox clipOptionCheck;

	AlertDialog dialog;

	/**
	 * Latest avatar image; each photo step in onActivityResult sets it, and updateSettings uploads
	 * it when it is not null.
	 */
	Bitmap avatarBitmap = null;

	/**
	 * Camera output file in imageDir; it is reset to null after every activity result.
	 */
	private File tmpPhotoFile;

	private Uri tmpPhotoUri;

	OptimumImageView faceImage;

	/**
	 * MediaStore row inserted for a camera shot; it is deleted once the result arrives and then
	 * reset to null.
	 */
	private Uri cameraUri;

	/**
	 * Becomes true once an adjusted photo is saved as profileImg.jpg, and decides which file name
	 * updateSettings sends.
	 */
	private boolean photoChanged;

	String oldPhotoName;

	String birthdayText;

	// Fills the form with the loaded profile
	static void showProfile(SettingsActivity activity, UserProfile profile) {
		activity.faceImage.setBackgroundResource(R.drawable.img_loading);
		activity.faceImage.setOnLoadListener(new ProfilePhotoListener(activity));
		// When the profile has a photo URL, the photo loads into faceImage and the update button
		// is disabled meanwhile.
		if (profile.imageUrl != null) {
			activity.faceImage.loadImage(profile.imageUrl, false);
			activity.findViewById(R.id.updateBtn).setEnabled(false);
		}
		activity.nicknameInput.setText(profile.name);
		// Gender is stored as "1" for male and "0" for female; any other value leaves both buttons
		// unchecked.
		if ("1".equals(profile.gender)) {
			((RadioButton) activity.findViewById(R.id.male)).setChecked(true);
		} else if ("0".equals(profile.gender)) {
			((RadioButton) activity.findViewById(R.id.female)).setChecked(true);
		}
		// birthdayText keeps the raw string that showDatePickerDialog parses as yyyy/MM/dd.
		activity.birthdayText = profile.birthday;
		activity.birthdayView.setText(profile.birthday);
		activity.emailInput.setText(AppPreferences.getUserEmail(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		faceImage = (OptimumImageView) findViewById(R.id.faceImg);
		nicknameInput = (EditText) findViewById(R.id.nickName);
		genderGroup = (RadioGroup) findViewById(R.id.genderRadio);
		birthdayView = (TextView) findViewById(R.id.birthday);
		emailInput = (EditText) findViewById(R.id.eMail);
		oldPasswordInput = (EditText) findViewById(R.id.oldPasswd);
		newPasswordInput = (EditText) findViewById(R.id.newPasswd);
		newPasswordConfirmInput = (EditText) findViewById(R.id.newPasswdConfirm);
		locationCheck = (CheckBox) findViewById(R.id.locationCheck);
		facebookCheck = (CheckBox) findViewById(R.id.facebookAutoPost);
		twitterCheck = (CheckBox) findViewById(R.id.twitterAutoPost);
		notificationCheck = (CheckBox) findViewById(R.id.autoNotification);
		clipOptionCheck = (CheckBox) findViewById(R.id.clipOptionCheckBox);

		// The progress dialog covers the profile load; the stored user id is passed as both task
		// arguments.
		showProgressDialog(getString(R.string.loading), false);
		ProfileLoadTask t = new ProfileLoadTask(this, this);
		t.execute(new String[] { AppPreferences.getFtureUserId(this),
				AppPreferences.getFtureUserId(this) });

		// Checkbox states come from local preferences and are set while the load task runs.
		locationCheck.setChecked(AppPreferences.isLocationServiceSet(this));
		facebookCheck.setChecked(AppPreferences.isAutoPostFacebookSet(this));
		twitterCheck.setChecked(AppPreferences.isAutoPostTwitterSet(this));
		notificationCheck.setChecked(AppPreferences.isAutoNotifySet(this));
		clipOptionCheck.setChecked(AppPreferences.isClipOption(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes each direct entry in profileDir, such as profileImg.jpg and the upload copies,
		// then the directory itself.
		File d = new File(AppPreferences.profileDir);
		File[] files = d.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		d.delete();
	}

	public void selectImage(View view) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(this,
				R.layout.text_dialog_layout);
		menuAdapter.add(getString(R.string.camera));
		menuAdapter.add(getString(R.string.gallery));
		dialogBuilder.setTitle(getString(R.string.select_image));
		dialogBuilder.setAdapter(menuAdapter, new SettingsChoiceListener(this));
		dialogBuilder.setNegativeButton(getString(R.string.cancel),
				new SettingsNoopDialogListener(this));
		dialogBuilder.create();
		// The dialog lists the camera entry first and the gallery entry second;
		// SettingsChoiceListener receives the choice, and the shown dialog is kept in dialog.
		dialog = (AlertDialog) dialogBuilder.show();
	}

	public final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creates imageDir if needed so the camera can write tmp.jpg there.
		File d = new File(AppPreferences.imageDir);
		if (!d.exists()) {
			d.mkdirs();
		}
		tmpPhotoFile = new File(AppPreferences.imageDir, "tmp.jpg");
		// Inserts a MediaStore row titled with the temp path and keeps its Uri in cameraUri, so
		// the row can be deleted once the result arrives.
		ContentValues values = new ContentValues();
		values.put(Images.Media.TITLE, tmpPhotoFile.getAbsolutePath());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		cameraUri = getContentResolver().insert(
				Images.Media.EXTERNAL_CONTENT_URI, values);
		tmpPhotoUri = Uri.fromFile(tmpPhotoFile);
		// EXTRA_OUTPUT asks the camera to write the full image to tmp.jpg; request code 20120131
		// marks the camera result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpPhotoUri);
		startActivityForResult(intent, 20120131);
	}

	public final void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 20120306 marks the gallery result.
		startActivityForResult(intent, 20120306);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Camera (20120131) and gallery (20120306) results both lead to ImageAdjustmentActivity
		// under 20120330, and that result produces the final avatar. A result that is not OK only
		// removes the camera temp file and the MediaStore row.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			if (intent != null) {
				uri = intent.getData();
			}
			if (requestCode == 20120131) {
				String path = null;
				if (uri != null) {
					// When a Uri is returned and tmp.jpg has length 0 (empty or missing), the
					// camera did not write to EXTRA_OUTPUT, so the Uri is resolved to a path
					// instead; otherwise tmp.jpg is used.
					if (cameraUri != null || tmpPhotoUri != null) {
						File tmp = new File(tmpPhotoUri.getPath());
						if (tmp.length() == 0) {
							path = BitmapUtils.getImagePath(this, uri);
						} else {
							path = tmp.getAbsolutePath();
						}
					} else {
						path = uri.getPath();
					}
				} else if (tmpPhotoFile != null) {
					path = tmpPhotoFile.getPath();
				} else {
					ContentResolver cr = getContentResolver();
					Cursor cursor = Media.query(cr,
							Media.EXTERNAL_CONTENT_URI, null, null,
							"datetaken DESC");
					cursor.moveToFirst();
					String data = cursor.getString(cursor
							.getColumnIndex(Images.Media.DATA));
					path = data;
				}
				try {
					avatarBitmap = BitmapUtils.decodeFile(path);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The bitmap is rotated according to the Exif orientation read from the same path.
				avatarBitmap = BitmapUtils.rotateByExif(avatarBitmap, path);
				// The temp file and MediaStore row are removed once the bitmap is decoded into
				// memory.
				if (tmpPhotoFile != null) {
					tmpPhotoFile.delete();
				}
				if (cameraUri != null) {
					getContentResolver().delete(cameraUri, null, null);
				}

				((ApplicationDataHolder) getApplication()).setCachedBitmap(avatarBitmap);
				Intent ia = new Intent(this, ImageAdjustmentActivity.class);
				ia.putExtra("file_name", "profileTmpImg.jpg");
				startActivityForResult(ia, 20120330);
			} else if (requestCode == 20120306) {
				InputStream in;
				try {
					in = getContentResolver().openInputStream(uri);
					avatarBitmap = BitmapUtils.decodeStream(in);
					in.close();
					if (avatarBitmap != null) {
						String path = BitmapUtils.getImagePath(
								this, uri);
						avatarBitmap = BitmapUtils.rotateByExif(
								avatarBitmap, path);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				((ApplicationDataHolder) getApplication()).setCachedBitmap(avatarBitmap);
				Intent ia = new Intent(this, ImageAdjustmentActivity.class);
				ia.putExtra("file_name", "profileTmpImg.jpg");
				startActivityForResult(ia, 20120330);
			} else if (requestCode == 20120330) {
				// The adjusted image is read from imageDir, shown, and saved as
				// profileDir/profileImg.jpg; the cached bitmap and temp file are then cleared, and
				// photoChanged steers updateSettings to that file.
				File tmp = new File(AppPreferences.imageDir, "profileTmpImg.jpg");
				try {
					avatarBitmap = BitmapFactory.decodeStream(new FileInputStream(tmp));
					faceImage.setImageBitmap(avatarBitmap);
					((ApplicationDataHolder) getApplication()).setCachedBitmap((Bitmap) null);
					tmp.delete();
					AppUtils.saveBitmapAsJpeg(AppPreferences.profileDir,
							"profileImg.jpg", avatarBitmap);
					photoChanged = true;
					this.findViewById(R.id.updateBtn).setEnabled(true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (tmpPhotoFile != null) {
				tmpPhotoFile.delete();
			}
			if (cameraUri != null) {
				getContentResolver().delete(cameraUri, null, null);
			}
		}
		// Both fields are reset after every result so a later result does not reuse a stale temp
		// file or row.
		cameraUri = null;
		tmpPhotoFile = null;
	}

	public void showDatePickerDialog(View view) {
		// Defaults to today's date. A birthdayText such as "1990/04/15" opens the picker at year
		// 1990, month 3 (zero-based, as DatePickerDialog expects) and day 15. Text that cannot be
		// parsed keeps today's date.
		Calendar c = Calendar.getInstance();
		int myYear = c.get(Calendar.YEAR);
		int myMonth = c.get(Calendar.MONTH);
		int myDay = c.get(Calendar.DAY_OF_MONTH);
		if (birthdayText != null) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
			try {
				Date d = sf.parse(birthdayText);
				c.setTime(d);
				myYear = c.get(Calendar.YEAR);
				myMonth = c.get(Calendar.MONTH);
				myDay = c.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
			}
		}
		DatePickerDialog dp = new DatePickerDialog(this,
				new BirthdayPickerListener(birthdayView),
				myYear, myMonth, myDay);
		dp.show();
	}

	public void showTutorialMessage(View view) {
		// Resets the tutorial flags so the tutorials show again, then confirms with a toast.
		AppPreferences.resetTutorials(this);
		String message = getResources().getText(R.string.tutorial_message_shown)
				.toString();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void updateSettings(View view) {
		// Errors collect as bullets in errMessage; any error shows one toast and returns before
		// the task starts.
		StringBuilder errMessage = new StringBuilder();
		String nickname = nicknameInput.getText().toString();
		if ("".equals(nickname.trim())) {
			appendBullet(errMessage,
					String.format(getString(R.string.empty),
					getString(R.string.nickname)));
		} else {
			// The nickname must be 4 to 15 characters long: "abc" fails, a 15-character name
			// passes and a 16-character name fails.
			if ((nickname.length() < 4) || (nickname.length() >= 16)) {
				appendBullet(errMessage,
						String.format(getString(R.string.length_error),
						getString(R.string.nickname), 4, 16));
			}
		}

		String oldPassword = oldPasswordInput.getText().toString();
		String pwd = AppPreferences.getUserPassword(this);
		// The password checks run only when an old password is typed. It must equal the stored
		// password, and the new password needs 4 to 15 characters and a matching confirmation.
		if (!"".equals(oldPassword)) {
			if (!pwd.equals(oldPassword)) {
				appendBullet(errMessage, getString(R.string.password_update_check_error));
			}
			String password1 = newPasswordInput.getText().toString();
			String password2 = newPasswordConfirmInput.getText().toString();
			if ("".equals(password1.trim())) {
				appendBullet(errMessage, String.format(getString(R.string.empty),
						getString(R.string.passwd)));
			} else {
				if ((password1.length() < 4) || (password1.length() >= 16)) {
					appendBullet(errMessage, String.format(
							getString(R.string.length_error),
							getString(R.string.passwd), 4, 16));
				}
			}
			if (!password1.equals(password2)) {
				appendBullet(errMessage, getString(R.string.password_confirm_error));
			}
		}

		String email = emailInput.getText().toString();
		if ("".equals(email)) {
			appendBullet(errMessage, String.format(getString(R.string.empty),
					getString(R.string.login_mail)));
		} else {
			if (!AppUtils.isValidEmail(email)) {
				appendBullet(errMessage,
						String.format(
								getString(R.string.error_mail_address_validation),
								getString(R.string.login_mail)));
			}
		}

		// External storage must be mounted for the form to be accepted.
		if (!AppUtils.isExternalStorageMounted()) {
			appendBullet(errMessage, getString(R.string.sdcard_error));
		}

		String message = errMessage.toString();
		if (!"".equals(message)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			return;
		}

		showProgressDialog(getString(R.string.processing), false);

		// Background Task
		UpdateUserTask t = new SaveSettingsTask(this, this);
		// Gender maps back to "1" for male, "0" for female and "" when neither is checked.
		String gender = "";
		if (genderGroup.getCheckedRadioButtonId() == R.id.male) {
			gender = "1";
		} else if (genderGroup.getCheckedRadioButtonId() == R.id.female) {
			gender = "0";
		}
		String photoPath = null;
		// A photo is sent only when a bitmap exists. A new photo goes as profileImg.jpg; otherwise
		// the current bitmap is saved again under "UP-----" plus oldPhotoName. Without a bitmap,
		// photoPath stays null.
		if (avatarBitmap != null) {
			if (photoChanged) {
				AppUtils.saveBitmapAsJpeg(AppPreferences.profileDir,
						"profileImg.jpg", avatarBitmap);
				photoPath = "profileImg.jpg";
			} else {
				AppUtils.saveBitmapAsJpeg(AppPreferences.profileDir,
						"UP-----" + oldPhotoName, avatarBitmap);
				photoPath = "UP-----" + oldPhotoName;
			}
		}

		// The arguments, in order, are the user id, the stored password, the new password text
		// (which may be empty), the nickname, the birthday text, the gender code, the e-mail and
		// the photo file name.
		t.execute(new String[] {
				AppPreferences.getFtureUserId(this),
				AppPreferences.getUserPassword(this),
				newPasswordInput.getText().toString(),
				nicknameInput.getText().toString(),
				birthdayView.getText().toString(), gender,
				emailInput.getText().toString(),
				photoPath });
	}

	/**
	 * Joins messages as bullets, and only the first has no leading newline: "A" then "B" gives
	 * "・A\n・B".
	 */
	private static void appendBullet(StringBuilder sb, String str) {
		if (sb.length() == 0) {
			sb.append("・" + str);
		} else {
			sb.append("\n" + "・" + str);
		}
	}
}
