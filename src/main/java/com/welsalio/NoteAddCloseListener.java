package com.welsalio;

import android.content.DialogInterface;

/**
 * 何もしないダイアログボタンのリスナークラス
 */
final class NoteAddCloseListener implements DialogInterface.OnClickListener {
    /** 親クラス */
    final NoteAddActivity activity;
    
    
    /**
     * コンストラクタ
     * 
     * @param activity 親クラス
     */
    NoteAddCloseListener(NoteAddActivity activity) {
        // Only kept as a reference; a click only closes the dialog.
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
