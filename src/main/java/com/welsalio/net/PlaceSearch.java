/*
 * Looks up places near a map point through three JSON search services, each with a URL template in
 * string resources, and maps the results to Place objects. The static context must be assigned
 * before any search call, since every template is read through it. Each search formats its
 * template with the point in degrees, gets the body from fetchJson and parses it. Any JSON, I/O or
 * status failure is printed and becomes a null result rather than an exception.
 */
package com.welsalio.net;

import android.content.Context;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.welsalio.R;
import com.welsalio.util.AppLogger;
import com.welsalio.data.Place;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceSearch {
	public static PlaceSearch instance;
	public static Context context;


	/**
	 * Sends a GET with Accept: application/json and returns the whole body, decoded with the
	 * platform default charset.
	 */
	private static String fetchJson(String URL) throws HttpStatusException,
			IOException {
		AppLogger.logMessage("start JsonManager.getJSonDataByGet=" + URL);

		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpRequestBase method = new HttpGet(URL);
		method.setHeader("Accept", "application/json");

		HttpResponse httpResponse = httpClient.execute(method);

		int status = httpResponse.getStatusLine().getStatusCode();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Only a 200 goes on to the body read; any other status is logged with the URL and thrown
		// as HttpStatusException.
		if (HttpStatus.SC_OK == status) {

		} else {
			Log.e("WelsaLio", "Preference.getXml.url=" + URL);
			Log.e("WelsaLio", "status error:status=" + status);
			throw new HttpStatusException(status);

		}

		httpResponse.getEntity().writeTo(baos);
		String responseBody = baos.toString();

		AppLogger.logMessage("end JsonManager.getJSonDataByGet=" + URL);

		return responseBody;

	}

	/**
	 * Returns the venues of the first group only, or null when there are no groups or anything
	 * fails.
	 */
	public static List<Place> searchFoursquare(GeoPoint location) {

		// Coordinates are held in microdegrees, so dividing by 1E6 gives degrees: 35681236 becomes
		// 35.681236.
		String GET_PLACES_URL = String.format(
				context.getString(R.string.foursquare_search_venue),
				(double) location.getLatitudeE6() / 1E6,
				(double) location.getLongitudeE6() / 1E6);

		try {
			String responseBody = fetchJson(GET_PLACES_URL);

			JSONObject json = new JSONObject(responseBody);
			JSONArray jsonArray = json.getJSONObject("response").getJSONArray(
					"groups");

			if (jsonArray.length() == 0) {
				return null;
			}

			JSONArray venuesJsonArray = jsonArray.getJSONObject(0)
					.getJSONArray("items");

			int placesLength = venuesJsonArray.length();
			List<Place> placesList = new ArrayList<Place>(placesLength);

			for (int i = 0; i < placesLength; i++) {
				JSONObject venuesJson = venuesJsonArray.getJSONObject(i);
				Place place = new Place();

				// id, name, location, lat, lng and categories are required; one venue missing any
				// of them throws JSONException and the whole search returns null.
				place.placeId = venuesJson.getString("id");
				place.name = venuesJson.getString("name");

				JSONObject locationJson = venuesJson.getJSONObject("location");
				place.lat = locationJson.getString("lat");
				place.lng = locationJson.getString("lng");

				// isNull is true for a missing or a JSON null address, and either case leaves
				// vicinity unset.
				if (!locationJson.isNull("address"))
					place.vicinity = locationJson.getString("address");

				JSONArray categoriesJson = venuesJson
						.getJSONArray("categories");
				// Only the first category's icon is kept, and only when the venue has at least one
				// category.
				if (categoriesJson.length() != 0) {
					place.iconUrl = categoriesJson.getJSONObject(0).getString(
							"icon");
				}
				placesList.add(place);
			}

			return placesList;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpStatusException e) {
			e.printStackTrace();
		}

		return null;
	}


	public static List<Place> searchYahoo(GeoPoint location) {
		String GET_PLACES_URL = String.format(
				context.getString(R.string.yahoo_local_search),
				(double) location.getLatitudeE6() / 1E6,
				(double) location.getLongitudeE6() / 1E6);
		try {
			String responseBody = fetchJson(GET_PLACES_URL);

			JSONObject json = new JSONObject(responseBody);
			// The top-level Item array is read directly; when it is empty the result is an empty
			// list, not null.
			JSONArray jsonArray = json.getJSONArray("Item");


			int placesLength = jsonArray.length();
			List<Place> placesList = new ArrayList<Place>(placesLength);
			
			JSONObject[] items = new JSONObject[placesLength];
			
			for (int i = 0; i < jsonArray.length(); i++) {
				Place place = new Place();
				items[i] = jsonArray.getJSONObject(i);
				// Title, Address and the Lat and Lon of DatumTky97 are all required; one item
				// missing any of them makes the whole search return null.
				JSONObject locationJson = items[i].getJSONObject("DatumTky97");
				place.name = items[i].getString("Title");
				place.vicinity = items[i].getString("Address");			
				place.lat = locationJson.getString("Lat");
				place.lng = locationJson.getString("Lon");
				
				placesList.add(place);
			}		
			
			
			return placesList;
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpStatusException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	


	public static List<Place> searchGooglePlaces(GeoPoint location) {

		// 300 is passed as a third value after latitude and longitude for the template to use.
		String GET_PLACES_URL = String.format(
				context.getString(R.string.google_places_api),
				(double) location.getLatitudeE6() / 1E6,
				(double) location.getLongitudeE6() / 1E6, 300);

		try {
			String responseBody = fetchJson(GET_PLACES_URL);

			JSONObject json = new JSONObject(responseBody);
			JSONArray jsonArray = json.getJSONArray("results");


			int placesLength = jsonArray.length();
			List<Place> placesList = new ArrayList<Place>(placesLength);
			
			JSONObject[] items = new JSONObject[placesLength];
			
			for (int i = 0; i < jsonArray.length(); i++) {
				Place place = new Place();
				items[i] = jsonArray.getJSONObject(i);
				// Each result must carry geometry.location, icon, id, name, reference and types,
				// or the whole search returns null; only vicinity may be absent.
				JSONObject locationJson = items[i].getJSONObject(
						"geometry").getJSONObject("location");
				place.lat = locationJson.getString("lat");
				place.lng = locationJson.getString("lng");
				place.iconUrl = items[i].getString("icon");
				place.placeId = items[i].getString("id");
				place.name = items[i].getString("name");
				place.reference = items[i].getString("reference");

				JSONArray typesArray = items[i].getJSONArray("types");
				// Copies the types in order into a new array sized to the JSON array.
				place.types = new String[typesArray.length()];
				for (int j = 0; j < typesArray.length(); j++) {
					place.types[j] = typesArray.getString(j);
				}

				if (!items[i].isNull("vicinity"))
					place.vicinity = items[i].getString("vicinity");

				placesList.add(place);
			}

			return placesList;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpStatusException e) {
			e.printStackTrace();
		}

		return null;
	}

}
