/*
 * Handles three popup menu IDs for NoteDetailActivity. ID 4 opens RecommendCanvasActivity for the
 * note's author and topic. ID 5 shows the share choice, and ID 9 opens the date picker with
 * pending action 2. Other IDs do nothing.
 */
package com.welsalio;

import android.content.Intent;

import com.welsalio.custom.popup.ActionMenuListener;

/**
 * オプションメニューの項目のリスナークラス
 */
final class NoteDetailMenuItemListener implements ActionMenuListener {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
    NoteDetailMenuItemListener(NoteDetailActivity activity) {
    	this.activity = activity;
	}
	
	
    /**
     * メニューが選択された時の処理
     * 
     * @param menuId 選択したメニューID
     */
	@Override
	public final void onItemSelected(int menuId) {
        if (menuId == 4) {
            final Intent intent = new Intent(this.activity, RecommendCanvasActivity.class);
            intent.putExtra("note_author_id", this.activity.note.authorId);
            intent.putExtra("note_topic_id", this.activity.note.topicId);
            this.activity.startActivityForResultWithTopAnim(intent, 20130731);
        }
        else if (menuId == 5) {
        	this.activity.selectShareMethod(null);
        }
        else if (menuId == 9) {
            // resetTargetDate runs before pendingAction is set; both happen before the picker is
            // shown.
            NoteDetailActivity.resetTargetDate(this.activity);
            this.activity.pendingAction = 2;
            this.activity.showDatePickerDialog();
        }
	}
}
