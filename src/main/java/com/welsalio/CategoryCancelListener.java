package com.welsalio;

import android.content.DialogInterface;

/**
 * カテゴリ選択のキャンセルボタンのリスナークラス
 */
final class CategoryCancelListener implements DialogInterface.OnClickListener {
	/** 親クラス */
	final CategoryPickerListener owner;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param owner 親クラス
	 */
	CategoryCancelListener(CategoryPickerListener owner) {
		// Only kept as a reference; cancel takes no action.
		this.owner = owner;
	}


	/**
     * クリックイベントをフックする
     * 
     * @param dialog ダイアログのインスタンス
     * @param whichButton ボタンの識別番号
     */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
