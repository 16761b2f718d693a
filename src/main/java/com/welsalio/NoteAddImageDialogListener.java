/*
 * Handles the image menu of NoteAddActivity and always closes the menu first. Item 0 opens the map
 * screen. Item 1 removes the current map image, hides the image view and shows the placeholder
 * text view in its place. Any other item only closes the menu.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.view.View;

/**
 * 画像メニューのリスナークラス
 */
final class NoteAddImageDialogListener implements DialogInterface.OnClickListener {
	/** 親クラス */
	final NoteAddActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
    NoteAddImageDialogListener(NoteAddActivity activity) {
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
        this.activity.dialog.dismiss();
        if (which == 0) {
            this.activity.openMapActivity();
        }
        else if (which == 1) {
            // The bitmap and the drawable are both cleared before the activity's clearMapImage
            // step, and the view's drawing cache is turned off as well.
            this.activity.mapImageView.setImageBitmap(null);
            this.activity.mapImageView.setImageDrawable(null);
            NoteAddActivity.clearMapImage(this.activity);
            this.activity.mapImageView.setVisibility(View.GONE);
            this.activity.mapImageView.setDrawingCacheEnabled(false);
            this.activity.findViewById(R.id.dummyTxt2).setVisibility(View.VISIBLE);
        }
	}
}
