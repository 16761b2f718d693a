/*
 * Stand-in for the Google Maps v1 add-on (maps.jar, not served by any registry): the
 * activity base class that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
