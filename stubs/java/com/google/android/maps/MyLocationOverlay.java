// Stand-in for Google Maps API v1 (com.google.android.maps), which no repository serves: follows the device location
// through LocationManager, draws it as a dot and runs the first-fix tasks. The compass is a device sensor and is not
// rebuilt.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final MapView mapView;
	private final LocationManager locationManager;
	private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Always false, unlike the library, which turns on the compass where the device has one.
	 */
	public boolean enableCompass() {
		// no compass sensor here
		return false;
	}

	public void disableCompass() {
		// no compass sensor here
	}

	public boolean enableMyLocation() {
		boolean any = false;
		if (locationManager == null) {
			return false;
		}
		for (String provider : locationManager.getProviders(true)) {
			try {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && myLocation == null) {
					onLocationChanged(last);
				}
				locationManager.requestLocationUpdates(provider, 5000, 10, this, Looper.getMainLooper());
				any = true;
			} catch (SecurityException e) {
				// no location permission: no updates from this provider
			}
		}
		return any;
	}

	public void disableMyLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	public boolean runOnFirstFix(Runnable task) {
		if (myLocation != null) {
			mapView.post(task);
			return true;
		}
		firstFixTasks.add(task);
		return false;
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || myLocation == null) {
			return;
		}
		Point p = new Point();
		mapView.toPixels(myLocation, p);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		// A plain 8 px dot, without the accuracy circle and marker image that Maps API v1 draws.
		canvas.drawCircle(p.x, p.y, 8, paint);
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
		for (Runnable task : firstFixTasks) {
			mapView.post(task);
		}
		firstFixTasks.clear();
		mapView.invalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
