// Stand-in for Google Maps API v1 (com.google.android.maps), which no repository serves. No map tiles here: a plain
// surface with a simple linear projection around its centre that keeps its overlays, draws them, places child views
// at map points and hands taps to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(52000000, 5000000);
	private int zoom = 8;
	private boolean satellite;
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		// no zoom controls here
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	int setZoom(int level) {
		zoom = Math.max(1, Math.min(21, level));
		requestLayout();
		invalidate();
		return zoom;
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	/** Pixels per microdegree at the current zoom: 256 px span 360 degrees at zoom 0. */
	private double scale() {
		return 256.0 * Math.pow(2, zoom) / 360e6;
	}

	void toPixels(GeoPoint gp, Point out) {
		out.x = (int) Math.round(getWidth() / 2.0 + (gp.getLongitudeE6() - center.getLongitudeE6()) * scale());
		out.y = (int) Math.round(getHeight() / 2.0 - (gp.getLatitudeE6() - center.getLatitudeE6()) * scale());
	}

	GeoPoint fromPixels(int x, int y) {
		int lon = (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / scale());
		int lat = (int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / scale());
		return new GeoPoint(lat, lon);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
				toPixels(((LayoutParams) lp).point, p);
			} else {
				p.set(w / 2, h);
			}
			// BOTTOM_CENTER: the child's bottom middle sits on the point.
			child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the background colour changes with satellite mode; Maps API v1 draws map or
		// satellite tiles here.
		canvas.drawColor(satellite ? Color.rgb(90, 110, 80) : Color.rgb(229, 227, 223));
		for (Overlay overlay : overlays) {
			// Overlays get only the pass with shadow false, unlike the library, which calls draw
			// with shadow true first and then with false.
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drags do not pan the map, unlike the library's MapView. Only a tap is handed on, to the
		// overlays from last to first.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint tapped = fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(tapped, this)) {
						return true;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.BOTTOM_CENTER);
	}

	/** Child placement at a map point; every child is placed BOTTOM_CENTER, whatever the alignment. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = 81;

		final GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
		}
	}
}
