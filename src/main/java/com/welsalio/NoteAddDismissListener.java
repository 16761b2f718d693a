package com.welsalio;

import android.content.DialogInterface;

/**
 * 何もしないダイアログボタンのリスナークラス
 */
final class NoteAddDismissListener implements DialogInterface.OnClickListener {
	/** 親クラス */
	final NoteAddActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
    NoteAddDismissListener(NoteAddActivity activity) {
    	// Only kept as a reference; this button does nothing beyond closing the dialog.
    	this.activity = activity;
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
