package com.welsalio.util;

/**
 * 外部から一括ローダーに登録されるタスクのインターフェース。
 */
public interface Task {

	/**
	 * ロードの時間のかかる処理はここで実装。
	 *
	 * @return ロード結果
	 */
	Object compute();

	/**
	 * compute 完了後にメインスレッドで呼ばれます。
	 */
	String describe();
}
