/*
 * Enumerates the two load execution modes, MODE_SERIAL and MODE_PARALLEL.
 */
package com.welsalio.util;

/**
 * ロードの実行モード。
 */
public enum ExecutionMode {
	MODE_SERIAL,
	MODE_PARALLEL
}
