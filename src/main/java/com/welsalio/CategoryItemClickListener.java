/*
 * Handles a tap in the second list that CategoryPickerListener builds for a chosen noun. Row 0
 * hands the noun to the activity's selectVerb. Any other row writes the noun and the tapped name,
 * joined by one space, into the category field.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;

/**
 * カテゴリ名リストのリスナークラス
 */
final class CategoryItemClickListener implements DialogInterface.OnClickListener {
	/** 親クラス */
	final CategoryPickerListener owner;
	
	/** カテゴリ名 */
	private final String item;
	
	/** アダプタ */
	private final ArrayAdapter adapter;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param owner 親クラス
	 * @param item カテゴリ名
	 * @param adapter アダプタ
	 */
	CategoryItemClickListener(CategoryPickerListener owner, String item, ArrayAdapter adapter) {
		this.owner = owner;
		this.item = item;
		this.adapter = adapter;
	}
	
	
    /**
     * クリックイベントをフックする
     * 
     * @param dialog ダイアログのインスタンス
     * @param whichButton ボタンの識別番号
     */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Row 0 is the new-word entry that the picker always adds before the secondary names, so
		// it has no name to append.
		if (whichButton == 0) {
			//========================================
			// 0番目は新規入力の項目
			//========================================
			this.owner.activity.selectVerb(this.item);
		}
		else {
			final EditText editCategory = (EditText)this.owner.activity.findViewById(R.id.category);
			// The dialog rows and the adapter rows share one order, so the index reads the right
			// name; e.g. noun "North" and row 2 holding "Hill" give "North Hill".
			editCategory.setText(this.item + " " + (String)this.adapter.getItem(whichButton));
		}
	}
}
