// Stand-in for Google Maps API v1 (com.google.android.maps), which no repository serves: a layer of marker pins
// that draws its items and turns a tap near a pin into onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that it is centred on its point. */
	protected static Drawable boundCenter(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return marker;
	}

	/** Reads all items again through size() and createItem(). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public final Item getItem(int position) {
		return items.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Returns on the shadow pass, unlike Maps API v1, which draws the marker's shadow there.
		// The default marker is drawn for every item, where the library would use an item's own
		// marker when it has one.
		if (shadow || defaultMarker == null) {
			return;
		}
		Point p = new Point();
		for (Item item : items) {
			mapView.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint tapped, MapView mapView) {
		if (defaultMarker == null) {
			return false;
		}
		Point tap = new Point();
		Point p = new Point();
		mapView.toPixels(tapped, tap);
		// The topmost (last drawn) pin under the tap wins.
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.toPixels(items.get(i).getPoint(), p);
			Rect bounds = new Rect(defaultMarker.getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
