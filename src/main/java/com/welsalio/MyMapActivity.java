/*
 * Lets the user pick a map position and loads the spots around it. onCreate sets the map to zoom
 * 18 and picks a start point. That point comes from the "map_location" extra if present.
 * Otherwise, when location service is set, it comes from the stored location or from a live fix by
 * FollowersLocationOverlay, with a 10-second timeout posted on handler2. Each path ends in
 * loadSpots, whose PlaceLoadTask calls back onPlacesLoaded to fill spotList and re-enable OK.
 * Keyword search recenters the map through Geocoder, and OK posts a delayed map capture.
 */
package com.welsalio;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.welsalio.data.Place;
import com.welsalio.map.FollowersLocationOverlay;
import com.welsalio.map.TopicItemOverlay;
import com.welsalio.task.PlaceLoadTask;
import com.welsalio.task.PlaceResultListener;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyMapActivity extends BaseMapActivity implements OnClickListener, PlaceResultListener {
	ListView spotList;
	EditText searchEdit;
	RelativeLayout mapLayout;
	MapView mapView;
	boolean locationFixed;
	boolean locationTimedOut;
	FollowersLocationOverlay myLocationOverlay;
	Handler handler2;

	/**
	 * 位置情報確定後の処理
	 * @param position 位置情報
	 */
	void loadSpots(GeoPoint position) {
		((Button)findViewById(R.id.okButton)).setEnabled(false);

		ImageLoader.getInstance().clear();
		// スポット情報取得
		PlaceLoadTask task = new PlaceLoadTask(this, mapView);
		task.setListener(this);
		// The position goes in as a one-element array. The OK button stays disabled until
		// onPlacesLoaded turns it back on.
		task.execute(new GeoPoint[] {position});
	}

	/**
	 * 位置の取得を止める。先に届いた方(最初の位置かタイムアウト)だけが処理される。
	 */
	final void stopLocationFinder() {
		// Both flags are set together, so the finder counts as stopped whichever of first fix or
		// timeout comes first.
		locationFixed = true;
		locationTimedOut = true;
		// The overlay is only created in onCreate's location-service branch, so it is null when
		// the map was opened with an explicit location.
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
	}

	/**
	 * キーワードで位置を検索する
	 * @param searchTerm 検索キーワード
	 */
	final void searchLocation(String searchTerm) {
		// Null or empty terms return before the progress indicator is shown.
		if (searchTerm == null || "".equals(searchTerm))
			return;

		showProgress(getString(R.string.location_searching_message));
		Geocoder geo = new Geocoder(this, Locale.getDefault());
		try {
			// The lookup runs synchronously on the calling thread and asks for at most one match.
			List<Address> results = geo.getFromLocationName(searchTerm, 1);
			if (results.size() > 0) {
				final Address address = results.get(0);
				// Degrees are scaled to integer microdegrees and truncated by the cast, e.g.
				// 35.6812369 becomes 35681236.
				GeoPoint point = new GeoPoint((int)(address.getLatitude() * 1E6), (int)(address.getLongitude() * 1E6));
				mapView.getController().setCenter(point);
				handler2.post(new ShowLocationRunnable(this, point));
			} else {
				Toast.makeText(this, getString(R.string.map_search_no_result_message), Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the loading flag is set after a match, after no match, and after
			// an IOException.
			loadingDone = true;
		}
	}

	@Override
	public final void onPlacesLoaded(List places) {
		// Set before the isFinishing check, so the flag is updated even when the list is no longer
		// shown.
		loadingDone = true;
		if (isFinishing())
			return;

		spotList.setAdapter(new SpotListAdapter(this, this, places));
		((Button)findViewById(R.id.okButton)).setEnabled(true);
		spotList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden on every click before the view id is dispatched.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		switch (view.getId()) {
		case R.id.okButton:
			// 閉じる処理
			handler2.postDelayed(new MapCaptureRunnable(this), 500);
			closeMessage(findViewById(R.id.close));
			break;
		case R.id.search:
			searchLocation(searchEdit.getText().toString());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_map);
		mapLayout = (RelativeLayout)findViewById(R.id.mapLayout);
		spotList = (ListView)findViewById(R.id.spotList);
		searchEdit = (EditText)findViewById(R.id.searchEdit);

		// 初回チュートリアル起動チェック
		if (!AppPreferences.isMapTutorialShowed(this)) {
			findViewById(R.id.mapTutorialMessage).setVisibility(View.VISIBLE);
			AppPreferences.setMapTutorialShowed(this, true);
		}

		// 検索キーワード
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

		// Keeps the layout's rendered image available for later reads of its drawing cache.
		mapLayout.setDrawingCacheEnabled(true);

		handler2 = new Handler();

		mapView = (MapView)findViewById(R.id.mapView);
		mapView.setEnabled(true);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(false);
		mapView.setSatellite(false);
		mapView.getController().setZoom(18);

		// 緯度経度指定の場合
		String location = getIntent().getStringExtra("map_location");
		if (location != null) {
			// The extra is parsed as "lat,lng", e.g. "35.5,139.7" gives (35500000, 139700000). A
			// value with no comma throws ArrayIndexOutOfBoundsException, and non-numeric parts
			// throw NumberFormatException.
			GeoPoint p = new GeoPoint((int)(Double.parseDouble(location.split(",")[0]) * 1E6), (int)(Double.parseDouble(location.split(",")[1]) * 1E6));

			mapView.getController().animateTo(p);
			loadSpots(p);
		} else if (AppPreferences.isLocationServiceSet(this)) {
			showProgress(getString(R.string.location_searching_message));
			// 現在地測位
			myLocationOverlay = new FollowersLocationOverlay(MyMapActivity.this, mapView);
			List<Overlay> overlays = mapView.getOverlays();
			overlays.add(myLocationOverlay);

			String oldLocation = AppPreferences.getNowLocation(this);
			// An empty stored location means no earlier position, so a live fix is requested.
			// Otherwise the stored "lat,lng" is drawn as a single marker and used directly.
			if (oldLocation.equals("")) {
				myLocationOverlay.enableMyLocation();
				// The first fix and the timeout posted 10000 ms later both go through handler-side
				// runnables, and stopLocationFinder lets only one of them take effect.
				myLocationOverlay.runOnFirstFix(new LocationUpdateRunnable(this));

				// UI スレッドのタイムアウトハンドラをセット
				handler2.postDelayed(new LocationFailRunnable(this), 10000);
			} else {
				// No asynchronous fix is awaited on this path, so loading is marked done before
				// the spots are requested.
				loadingDone = true;
				TopicItemOverlay followersOverlay = new TopicItemOverlay(getResources().getDrawable(R.drawable.followers));
				List<Place> items = new ArrayList<Place>(1);

				Place followerPlace = new Place();
				followerPlace.lat = oldLocation.split(",")[0];
				followerPlace.lng = oldLocation.split(",")[1];
				items.add(followerPlace);
				followersOverlay.setItems(items);

				overlays.add(followersOverlay);
				GeoPoint p = new GeoPoint((int)(Double.parseDouble(followerPlace.lat) * 1E6), (int)(Double.parseDouble(followerPlace.lng) * 1E6));
				mapView.getController().animateTo(p);
				loadSpots(p);
			}
		}
	}
}
