package com.welsalio.util;

/**
 * {@link Task} の状態。
 */
public final class TaskState {

	/** 状態 */
	public int state;

	/** 結果 */
	public Object result;
}
