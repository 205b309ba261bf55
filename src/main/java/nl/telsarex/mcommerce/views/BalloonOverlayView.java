/*
 * A balloon frame: the constructor pads it, has the subclass build its content into an inner
 * LinearLayout, hooks up the close button if there is one, and adds the layout; the overlay later
 * calls setData to refill it for each tapped item.
 */
package nl.telsarex.mcommerce.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.maps.OverlayItem;
import com.viewpagerindicator.R;

/**
 * The balloon shown above a tapped map pin, lifted by the given bottom offset: setupView fills it
 * and setBalloonData shows an item in it. The close button hides it.
 */
public abstract class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	private LinearLayout layout;

	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		// Raw pixels: 10 on each side and the given offset at the bottom, so with bottom-centre
		// placement the content sits that far above its point.
		setPadding(10, 0, 10, balloonBottomOffset);
		layout = new LinearLayout(context);
		// Runs inside this constructor, before any subclass field initialisers, and must add its
		// views to the given layout.
		setupView(context, layout);

		// Looked up after setupView, so the close view must exist by then; without one, no close
		// handler is set.
		View close = layout.findViewById(R.id.balloon_close);
		if (close != null) {
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// GONE keeps the view in the map; the next onTap sets it back to VISIBLE.
					BalloonOverlayView.this.setVisibility(GONE);
				}
			});
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(layout, params);
	}

	protected abstract void setupView(Context context, ViewGroup parent);

	/** Fills the balloon for the item. */
	void setData(Item item) {
		// Package-private so that the overlay can call it; subclasses fill the views in
		// setBalloonData.
		setBalloonData(item, layout);
	}

	protected abstract void setBalloonData(Item item, ViewGroup parent);
}
