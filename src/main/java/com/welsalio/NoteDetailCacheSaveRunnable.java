package com.welsalio;

/**
 * 画像エリアのキャッシュを添えてTwitterへ投稿するタスク
 */
final class NoteDetailCacheSaveRunnable implements Runnable {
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
	NoteDetailCacheSaveRunnable(NoteDetailActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}


	/**
	 * Twitterへ投稿する
	 */
	@Override
	public final void run() {
        // The image area's drawing cache is posted as is; it may be null when caching is off.
        this.activity.postToTwitter(this.text, this.activity.imageArea.getDrawingCache());
	}
}
