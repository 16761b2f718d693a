/*
 * Default drag hooks for a sortable list: a drag starts at the pressed row, follows each row
 * reached, and every drop is accepted.
 */
package com.welsalio.custom;

/**
 * SortableListViewの行ドラッグを受け取るコントローラー。既定では位置をそのまま受け入れます。
 */
public class DragSortController {
	/** ドラッグ開始時。ドラッグする行の位置を返します。 */
	public int onDragStart(int position) {
		return position;
	}

	/** ドラッグ移動時。現在の行の位置を返します。 */
	public int onDragMove(int startPosition, int destPosition) {
		return destPosition;
	}

	/** ドロップ時。 */
	public boolean onDragEnd(int startPosition, int destPosition) {
		return true;
	}
}
