/*
 * On click, removes every child view from the activity's drum_area container and changes nothing
 * else.
 */
package com.welsalio;

import android.view.View;
import android.view.ViewGroup;

/**
 * ドラムエリアを閉じるリスナークラス
 */
final class NoteDetailClearDrumListener implements View.OnClickListener {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
	NoteDetailClearDrumListener(NoteDetailActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * クリックイベントをフックする
	 * 
	 * @param v クリックしたビューのインスタンス
	 */
	@Override
	public final void onClick(View v) {
    	final ViewGroup parent = (ViewGroup)this.activity.findViewById(R.id.drum_area);
    	parent.removeAllViews();
	}
}
