/*
 * Subclasses supply the balloon view and the tap action. onTap creates the balloon once, then on
 * every tap moves it to the tapped item, refills it, points its click at that index and pans the
 * map there. The map view and the offset derived from the marker stay available to subclasses.
 */
package nl.telsarex.mcommerce.views;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * A pin layer that shows a balloon above the tapped pin (also on onTap(index) from code) and
 * centres the map on it. Tapping the balloon calls onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final MapView mapView;
	private final int balloonBottomOffset;
	/**
	 * Created lazily on the first tap and reused for every later one.
	 */
	private BalloonOverlayView<Item> balloonView;

	/**
	 * A 40 pixel marker gives an offset of 20, and a marker without intrinsic height gives 0.
	 */
	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		// The marker is centred on its point, so the balloon starts half a marker above it.
		this.balloonBottomOffset = Math.max(0, defaultMarker.getIntrinsicHeight() / 2);
	}

	protected MapView getMapView() {
		return mapView;
	}

	protected int getBalloonBottomOffset() {
		return balloonBottomOffset;
	}

	/**
	 * Receives the index and item of the pin whose balloon was tapped; the boolean it returns is
	 * ignored here.
	 */
	protected abstract boolean onBalloonTap(int index, Item item);

	/**
	 * Called only once, on the first tap.
	 */
	protected abstract BalloonOverlayView<Item> createBalloonOverlayView();

	@Override
	public boolean onTap(final int index) {
		final Item item = getItem(index);
		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
		}
		// Removed first so that the one balloon is never added twice; removing a view that isn't a
		// child does nothing.
		mapView.removeView(balloonView);
		// Needed because the balloon's close button hides it with GONE.
		balloonView.setVisibility(View.VISIBLE);
		balloonView.setData(item);
		// A new listener on each tap captures this index and item and replaces the previous one.
		balloonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		// BOTTOM_CENTER places the balloon's bottom middle on the item's point; the bottom padding
		// set in BalloonOverlayView then lifts its content above the marker.
		mapView.addView(balloonView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		// Animates the pan so that the tapped point becomes the map centre.
		mapView.getController().animateTo(item.getPoint());
		return true;
	}
}
