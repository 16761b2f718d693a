package com.welsalio;

/**
 * Facebookへ投稿するタスク
 */
final class NoteDetailShareRunnable implements Runnable {
	/** 親クラス */
	final NoteDetailActivity activity;

	/** 共有するテキスト */
	private final String text;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 * @param text 共有するテキスト
	 */
	NoteDetailShareRunnable(NoteDetailActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}


	/**
	 * Facebookへ投稿する
	 */
	@Override
	public final void run() {
        // The image is captured when this runs, not when the task is made.
        this.activity.postToFacebook(this.text, NoteDetailActivity.getImageAreaBitmap(this.activity));
	}
}
