// Stand-in for Google Maps API v1 (com.google.android.maps), which no repository serves: the activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
