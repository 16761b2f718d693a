/*
 * Sign-up form that can be prefilled from a social profile passed in the intent: name, email,
 * gender, birthday and picture. A picture can also be picked from the gallery and cropped on
 * ImageAdjustmentActivity. It is then saved as profileImg.jpg in profileDir, which sets photoSet.
 * register runs every check and shows all problems together in one toast. Only when there are none
 * does it start UserRegisterTask with the form's values in a fixed order.
 */
package com.welsalio;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalio.custom.OptimumImageView;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 新規ユーザー登録画面です。FacebookまたはTwitterから取得したプロフィールがあれば入力済みにします。
 */
public class UserRegisterActivity extends BaseActivity {
	OptimumImageView faceImage;
	EditText nicknameInput;
	RadioGroup genderGroup;
	TextView birthdayView;
	EditText emailInput;
	EditText passwordInput;
	EditText passwordConfirmInput;
	/** profileDirにprofileImg.jpgがある場合true */
	boolean photoSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		faceImage = (OptimumImageView) findViewById(R.id.faceImg);
		nicknameInput = (EditText) findViewById(R.id.nickName);
		genderGroup = (RadioGroup) findViewById(R.id.genderRadio);
		birthdayView = (TextView) findViewById(R.id.birthday);
		emailInput = (EditText) findViewById(R.id.eMail);
		passwordInput = (EditText) findViewById(R.id.newPasswd);
		passwordConfirmInput = (EditText) findViewById(R.id.newPasswdConfirm);

		// Facebook gives "male"/"female" and a MM/dd/yyyy birthday.
		Intent intent = getIntent();
		nicknameInput.setText(intent.getStringExtra("user_name"));
		emailInput.setText(intent.getStringExtra("user_email"));
		// Any other or missing gender leaves both buttons unchecked, which register sends as an
		// empty gender.
		if ("male".equals(intent.getStringExtra("user_gender"))) {
			((RadioButton) findViewById(R.id.male)).setChecked(true);
		} else if ("female".equals(intent.getStringExtra("user_gender"))) {
			((RadioButton) findViewById(R.id.female)).setChecked(true);
		}
		String birthday = intent.getStringExtra("user_birthday");
		// Only the exact two, two and four digit shape is taken; parts[2] is the year, parts[0]
		// the month and parts[1] the day, shown year first.
		if (birthday != null && birthday.matches("\\d{2}/\\d{2}/\\d{4}")) {
			String[] parts = birthday.split("/");
			birthdayView.setText(parts[2] + "/" + parts[0] + "/" + parts[1]);
		}
		String imageUrl = intent.getStringExtra("user_image_url");
		if (imageUrl != null) {
			// The listener is set before the URL so the loaded picture is saved and photoSet is
			// set once loading ends.
			faceImage.setOnLoadListener(new RegisterPhotoListener(this));
			faceImage.setImageUrl(imageUrl);
		}
	}

	public void selectImage(View view) {
		// The picked image comes back to onActivityResult under this request code.
		startActivityForResult(new Intent(Intent.ACTION_PICK, Images.Media.EXTERNAL_CONTENT_URI), 20120306);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled pick or adjustment leaves the current photo and photoSet as they are.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 20120306 && intent != null) {
			Uri uri = intent.getData();
			Bitmap bitmap = null;
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				bitmap = BitmapUtils.decodeStream(in);
				in.close();
				if (bitmap != null) {
					// The bitmap is turned by the EXIF orientation of the file found for the URI.
					bitmap = BitmapUtils.rotateByExif(bitmap, BitmapUtils.getImagePath(this, uri));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The photo is cropped on the adjustment screen, as in Settings.
			((ApplicationDataHolder) getApplication()).setCachedBitmap(bitmap);
			// The bitmap travels to the adjustment screen through the application object, while
			// the intent carries only the file name.
			Intent adjust = new Intent(this, ImageAdjustmentActivity.class);
			// The adjustment screen's result is read back from imageDir under this name in the
			// next branch.
			adjust.putExtra("file_name", "profileTmpImg.jpg");
			startActivityForResult(adjust, 20120330);
		} else if (requestCode == 20120330) {
			// The cropped file is read, shown, saved to profileDir as profileImg.jpg, and the
			// temporary file and cached bitmap are dropped.
			File tmp = new File(AppPreferences.imageDir, "profileTmpImg.jpg");
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(tmp));
				faceImage.setImageBitmap(bitmap);
				((ApplicationDataHolder) getApplication()).setCachedBitmap((Bitmap) null);
				tmp.delete();
				AppUtils.saveBitmapAsJpeg(AppPreferences.profileDir, "profileImg.jpg", bitmap);
				photoSet = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void showDatePickerDialog(View view) {
		Calendar c = Calendar.getInstance();
		// The dialog opens on today's date; Calendar.MONTH is 0-based, as DatePickerDialog
		// expects.
		new DatePickerDialog(this, new BirthdayPickerListener(birthdayView), c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** The same checks as the settings screen makes for these fields. */
	public void register(View view) {
		StringBuilder errMessage = new StringBuilder();
		String nickname = nicknameInput.getText().toString();
		// Trimming makes a name of only spaces count as empty; a non-empty name must have 4 to 15
		// characters, since 16 already fails.
		if ("".equals(nickname.trim())) {
			appendBullet(errMessage, String.format(getString(R.string.empty), getString(R.string.nickname)));
		} else if ((nickname.length() < 4) || (nickname.length() >= 16)) {
			appendBullet(errMessage, String.format(getString(R.string.length_error), getString(R.string.nickname), 4, 16));
		}
		String password = passwordInput.getText().toString();
		if ("".equals(password.trim())) {
			appendBullet(errMessage, String.format(getString(R.string.empty), getString(R.string.passwd)));
		} else if ((password.length() < 4) || (password.length() >= 16)) {
			appendBullet(errMessage, String.format(getString(R.string.length_error), getString(R.string.passwd), 4, 16));
		}
		// The confirmation is compared even when the password already failed, so both messages can
		// appear.
		if (!password.equals(passwordConfirmInput.getText().toString())) {
			appendBullet(errMessage, getString(R.string.password_confirm_error));
		}
		String email = emailInput.getText().toString();
		// The email is not trimmed, so a value of only spaces goes on to the format check.
		if ("".equals(email)) {
			appendBullet(errMessage, String.format(getString(R.string.empty), getString(R.string.login_mail)));
		} else if (!AppUtils.isValidEmail(email)) {
			appendBullet(errMessage, String.format(getString(R.string.error_mail_address_validation),
					getString(R.string.login_mail)));
		}
		// Storage is checked whether or not a photo was set.
		if (!AppUtils.isExternalStorageMounted()) {
			appendBullet(errMessage, getString(R.string.sdcard_error));
		}
		// Each failed check adds one bullet line; for example, an empty nickname and mismatched
		// passwords give two lines.
		if (errMessage.length() != 0) {
			Toast.makeText(this, errMessage.toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog(getString(R.string.processing), false);
		// Male sends "1", female sends "0", and no choice sends an empty string.
		String gender = (genderGroup.getCheckedRadioButtonId() == R.id.male) ? "1"
				: (genderGroup.getCheckedRadioButtonId() == R.id.female) ? "0" : "";
		// The values go in this order: password, nickname, birthday text, gender, email, then the
		// photo file name, or null when no photo was set.
		new UserRegisterTask(this).execute(new String[] { password, nickname, birthdayView.getText().toString(),
				gender, email, photoSet ? "profileImg.jpg" : null });
	}

	private static void appendBullet(StringBuilder sb, String str) {
		// The newline goes only between entries, so the message never starts with an empty line.
		if (sb.length() != 0) {
			sb.append("\n");
		}
		sb.append("・" + str);
	}
}
