/*
 * Opens a second dialog once a noun is picked from the first list. It looks up that noun's
 * secondary names in RegionRegistry and lists them after a new-word entry.
 * CategoryItemClickListener handles the rows and CategoryCancelListener handles the cancel button.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.welsalio.data.RegionRegistry;

import java.util.List;

/**
 * カテゴリを選択した時のリスナークラス
 */
final class CategoryPickerListener implements DialogInterface.OnClickListener {
	/** 親クラス */
	final NoteAddActivity activity;
	
	/** アダプタ */
	private final ArrayAdapter adapter;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 * @param adapter アダプタ
	 */
    CategoryPickerListener(NoteAddActivity activity, ArrayAdapter adapter) {
    	this.activity = activity;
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
    	// The tapped index reads the noun from the adapter behind the dialog that called this
    	// listener.
    	final String noun = (String)this.adapter.getItem(whichButton);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        ArrayAdapter listAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_list_item_1);
        // This entry must stay at index 0, because CategoryItemClickListener treats row 0 as the
        // new-word choice.
        listAdapter.add(this.activity.getString(R.string.newword_input));
        RegionRegistry.getInstance();
        final List<String> items = (List<String>)RegionRegistry.findSecondaryNames(noun);
        for (String secondaryName : items) {
        	listAdapter.add(secondaryName);
        }
        builder.setTitle(this.activity.getString(R.string.noun));
        // The item listener gets this same adapter, so it can read the tapped name by the index
        // the dialog reports.
        builder.setAdapter(listAdapter, new CategoryItemClickListener(this, noun, listAdapter));
        builder.setNegativeButton(this.activity.getString(R.string.cancel), new CategoryCancelListener(this));
        builder.create();
        builder.show();
	}	
}
