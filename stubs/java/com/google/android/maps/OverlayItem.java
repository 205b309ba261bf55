// Stand-in for Google Maps API v1 (com.google.android.maps), which no repository serves: a pin at a map point (the
// title and snippet it is made with are not read by the app).
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;

	/**
	 * Drops the title and snippet, which the library keeps.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
