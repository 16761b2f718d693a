package com.welsalio;

import android.content.DialogInterface;

/**
 * 何もしないダイアログボタンのリスナークラス
 */
final class NoteDetailDismissListener implements DialogInterface.OnClickListener {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
    NoteDetailDismissListener(NoteDetailActivity activity) {
    	// Only kept as a reference; the button just closes the dialog.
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
