/*
 * Receives each new value, 0 to max, that a touch gives a vertical seek bar.
 */
package com.welsalio.custom;

/**
 * VerticalSeekBarの位置変更を通知するリスナー。
 */
public interface ScrollListener {
	void onScrolled(int percent);
}
