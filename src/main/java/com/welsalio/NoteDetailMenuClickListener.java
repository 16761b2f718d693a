package com.welsalio;

import android.view.View;

import com.welsalio.custom.popup.ActionMenu;

/**
 * メニューボタンのクリックイベントリスナークラス
 */
final class NoteDetailMenuClickListener implements View.OnClickListener {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	/** メニュー */
	private final ActionMenu menu;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 * @param menu メニュー
	 */
	NoteDetailMenuClickListener(NoteDetailActivity activity, ActionMenu menu) {
		this.activity = activity;
		this.menu = menu;
	}
	
	
	/**
	 * クリックイベントをフックする
	 * 
	 * @param v クリックしたビューのインスタンス
	 */
	@Override
	public final void onClick(View v) {
        // The menu is anchored to the activity's menu button, not to the clicked view.
        this.menu.show(this.activity.menuButton);
    }
}
