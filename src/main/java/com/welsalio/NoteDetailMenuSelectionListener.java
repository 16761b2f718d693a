/*
 * Dispatches the options menu of NoteDetailActivity by ID. Some IDs start another screen for a
 * result under a fixed request code; others call the activity to clip, share, delete or handle
 * dates. IDs with no case, such as 4, are ignored. Before showDatePickerDialog, pendingAction is
 * set to 1 for ID 8 and to 2 for ID 9.
 */
package com.welsalio;

import android.content.Intent;

import com.welsalio.custom.popup.ActionMenuListener;

/**
 * オプションメニューの項目のリスナークラス
 */
final class NoteDetailMenuSelectionListener implements ActionMenuListener {
	/** 親クラス */
	final NoteDetailActivity activity;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 */
    NoteDetailMenuSelectionListener(NoteDetailActivity activity) {
    	this.activity = activity;
	}
	
	
    /**
     * メニューが選択された時の処理
     * 
     * @param menuId 選択したメニューID
     */
	@Override
	public final void onItemSelected(int menuId) {
        final NoteDetailActivity activity = this.activity;
        switch (menuId) {
          // Opens NoteAddActivity with retryCount as the note index and the topic ID as a string,
          // unlike the integer topic extras in cases 2 and 3.
          case 1 :
              final Intent addNote = new Intent(activity, NoteAddActivity.class);
              addNote.putExtra("note_index", this.activity.retryCount);
              addNote.putExtra("note_relation_id", Integer.toString(this.activity.note.topicId));
              this.activity.startActivityForResult(addNote, 20120419);
              break;
              
          case 2 :
              final Intent addRelation = new Intent(activity, RelationCanvasActivity.class);
              addRelation.putExtra("note_author_id", this.activity.note.authorId);
              addRelation.putExtra("note_topic_id", this.activity.note.topicId);
              this.activity.startActivityForResultWithTopAnim(addRelation, 20120509);
              break;
              
          case 3 :
              // Builds this intent from the application context rather than the activity, and
              // passes the whole note along with its topic ID.
              final Intent editNote = new Intent(this.activity.getApplicationContext(), NoteEditActivity.class);
              editNote.putExtra("note_topic_id", this.activity.note.topicId);
              editNote.putExtra("note", this.activity.note);
              this.activity.startActivityForResult(editNote, 20120418);
              break;
              
          case 6 :
              this.activity.clip();
              break;
              
          case 5 :
          	this.activity.selectShareMethod(null);
          	break;
          	
          case 7 :
              NoteDetailActivity.confirmDeleteNote(this.activity);
              break;
              
          // pendingAction is set, the target date cleared, then the picker shown.
          case 9 :
              this.activity.pendingAction = 2;
              NoteDetailActivity.resetTargetDate(this.activity);
              this.activity.showDatePickerDialog();
        	  break;
        	  
          // Cancels the scheduled date directly, with no picker.
          case 10 :
              NoteDetailActivity.cancelScheduledDate(this.activity);
              break;
              
          // Unlike ID 9, resetTargetDate is not called, so targetDate keeps its current value.
          case 8 :
              this.activity.pendingAction = 1;
              this.activity.showDatePickerDialog();
              break;
        }
	}
}
