/*
 * Callback that PlaceLoadTask calls with its results, which may be null or empty.
 */
package com.welsalio.task;

import java.util.List;

/**
 * 場所の検索コールバックリスナ
 * 
 * 
 */
public interface PlaceResultListener {
	public void onPlacesLoaded(List places);
}
