/*
 * Finishes a block request started by BlockUserDialogListener and reaches the activity through
 * that listener.
 */
package com.welsalio;

import android.content.Context;
import android.widget.Toast;

import com.welsalio.task.UserRelationTask;

final class BlockUserTask extends UserRelationTask {
	final BlockUserDialogListener listener;
	BlockUserTask(BlockUserDialogListener listener, Context context) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected final void onPostExecute(Object result) {
		listener.activity.pauseBriefly();
		// An errorState of 1 or a server error shows the task's errorMessage and leaves the screen
		// open; any other result shows the success text and closes the activity.
		if(this.errorState==1||this.serverError) {
			Toast.makeText(listener.activity, this.errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(listener.activity, listener.activity.getString(R.string.user_block_complete), Toast.LENGTH_SHORT).show();
			listener.activity.finish();
		}
	}

}
