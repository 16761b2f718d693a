/*
 * Closes the progress dialog of the activity held by the given DismissWaitRunnable, then clears
 * that activity's busy state through BaseActivity.clearBusy.
 */
package com.welsalio;

/**
 * 進捗ダイアログを閉じるタスク
 */
final class DialogDismissRunnable implements Runnable {
	/** ホルダーインスタンス */
	final DismissWaitRunnable holder;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param holder ホルダーインスタンス
	 */
	DialogDismissRunnable(DismissWaitRunnable holder) {
		this.holder = holder;
	}
	
	
	/**
	 * 進捗ダイアログを閉じる
	 */
	@Override
	public final void run() {
		this.holder.owner.progressDialog.dismiss();
        BaseActivity.clearBusy(this.holder.owner);
	}
}
