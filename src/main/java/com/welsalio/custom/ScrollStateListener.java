/*
 * One callback per swipe direction on a sortable list.
 */
package com.welsalio.custom;

/**
 * SortableListViewの横方向の移動を通知するリスナー。右へのスワイプがonPrevious、左へのスワイプがonNext。
 */
public interface ScrollStateListener {
	void onPrevious();

	void onNext();
}
