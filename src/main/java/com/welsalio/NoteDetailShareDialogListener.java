/*
 * Handles the share dialog of NoteDetailActivity and always closes the dialog first. Item 0 posts
 * to Facebook and item 1 posts to Twitter. Each post carries the note title, a newline and the
 * description, plus the image-area bitmap. When the stored token for the chosen service is empty,
 * that service's settings screen is started for a result instead. Any other item only closes the
 * dialog.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.content.Intent;

import com.welsalio.util.AppPreferences;

/**
 * シェア先を選択するダイアログのリスナークラス
 */
final class NoteDetailShareDialogListener implements DialogInterface.OnClickListener {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
    NoteDetailShareDialogListener(NoteDetailActivity activity) {
    	this.activity = activity;
    }
	
	
	/**
	 * クリックイベントをフックする
	 * 
	 * @param dialog ダイアログのインスタンス
	 * @param which 選択した項目の識別番号
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.shareDialog.dismiss();
        if (which == 0) {
            final String faceBookToken = AppPreferences.getFacebookAccessToken(this.activity);
            // An empty token leads to FaceBookSettingActivity under request code 20120203; a null
            // token would throw here, because equals is called on it.
            if (faceBookToken.equals("") == false) {
                // Example: title "Trip" and description "Day one" give the text "Trip", a newline,
                // then "Day one".
                final String subject = new StringBuilder().append(this.activity.note.title).append('\n').append(this.activity.descriptionText.getText().toString()).toString();
                this.activity.postToFacebook(subject, NoteDetailActivity.getImageAreaBitmap(this.activity));
            }
            else {
                final Intent intent = new Intent(this.activity, FaceBookSettingActivity.class);
                this.activity.startActivityForResult(intent, 20120203);
            }
        }
        else if (which == 1) {
            final String twitterToken = AppPreferences.getTwitterOauthToken(this.activity);
            // Same rule as item 0: an empty token leads to TwitterSettingActivity under request
            // code 20120404 instead of a post.
            if (twitterToken.equals("") == false) {
                final String subject = new StringBuilder().append(this.activity.note.title).append('\n').append(this.activity.descriptionText.getText().toString()).toString();
                this.activity.postToTwitter(subject, NoteDetailActivity.getImageAreaBitmap(this.activity));
            }
            else {
                final Intent intent = new Intent(this.activity, TwitterSettingActivity.class);
                this.activity.startActivityForResult(intent, 20120404);
            }
        }
	}
}
