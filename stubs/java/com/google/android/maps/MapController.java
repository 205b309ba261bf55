// Stand-in for Google Maps API v1 (com.google.android.maps), which no repository serves: moves and zooms its MapView.
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	/**
	 * Moves at once, where the library animates the move.
	 */
	public void animateTo(GeoPoint point) {
		if (point != null) {
			mapView.setCenter(point);
		}
	}
}
