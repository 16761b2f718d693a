/*
 * Searches for places near a GeoPoint on the background thread, then shows the results on the UI
 * thread in a TopicPopupOverlay on the MapView and notifies the listener. The public constructor
 * always selects GOOGLE, and the provider decides which of PlaceSearch's three static search
 * methods runs. An existing TopicPopupOverlay on the map is reused, so repeated searches replace
 * its items instead of stacking overlays.
 */
package com.welsalio.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.welsalio.R;
import com.welsalio.map.TopicPopupOverlay;
import com.welsalio.net.PlaceSearch;

import java.util.List;

/**
 * 場所データの非同期取得タスク
 * 
 * 
 */
public final class PlaceLoadTask extends AsyncTask {
	private Context context;

	private MapView mapView;
	private PlaceResultListener listener;
	private SearchProvider provider;

	public PlaceLoadTask(Context context, MapView mapView) {
		// Only this constructor is public, so tasks built from outside always use the Google
		// search.
		this(context, mapView, SearchProvider.GOOGLE);
	}

	private PlaceLoadTask(Context context, MapView mapView,
			SearchProvider provider) {
		super();
		this.context = context;
		this.mapView = mapView;
		this.provider = provider;
	}

	/**
	 * The listener is read in onPostExecute, so it must be set before that runs, normally before
	 * execute.
	 */
	public final void setListener(PlaceResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		GeoPoint[] params2 = (GeoPoint[]) params;
		GeoPoint point = null;
		// With no point, or a null point, no search runs and the result is null.
		if (params2.length > 0) {
			point = params2[0];
		}
		List results = null;

		if (point != null) {
			// lazily set up the shared search instance
			if (PlaceSearch.context == null) {
				// The context is stored only on the first run; later tasks leave the first task's
				// context in place.
				PlaceSearch.context = this.context;
				PlaceSearch.instance = new PlaceSearch();
			}
			PlaceSearch search = PlaceSearch.instance;
			if (this.provider == SearchProvider.FOURSQUARE) {
				results = PlaceSearch.searchFoursquare(point);
			} else if (this.provider == SearchProvider.YAHOO) {
				results = PlaceSearch.searchYahoo(point);
			} else {
				results = PlaceSearch.searchGooglePlaces(point);
			}
		}
		return results;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List places = (List) result;

		TopicPopupOverlay topicOverlay = null;

		List<Overlay> mapOverlays = this.mapView.getOverlays();
		// The scan keeps the last TopicPopupOverlay it finds if there are several.
		for (int i = 0; i < mapOverlays.size(); i++) {
			Overlay overlay = (Overlay) mapOverlays.get(i);

			if (overlay instanceof TopicPopupOverlay) {
				topicOverlay = (TopicPopupOverlay) overlay;
			}
		}

		mapOverlays = this.mapView.getOverlays();

		// A null or empty result leaves any existing overlay and its items untouched.
		if (places != null && places.size() > 0) {
			if (topicOverlay == null) {
				Drawable drawable = this.context.getResources().getDrawable(
						R.drawable.pin);

				topicOverlay = new TopicPopupOverlay(this.context, drawable);

				topicOverlay.setItems(places);

				// The overlay is added only once; later runs update it through setItems.
				mapOverlays.add(topicOverlay);
			} else {
				topicOverlay.setItems(places);
			}
		}

		if (this.listener != null) {
			// The listener is called even when places is null or empty.
			this.listener.onPlacesLoaded(places);
		}
	}
}
