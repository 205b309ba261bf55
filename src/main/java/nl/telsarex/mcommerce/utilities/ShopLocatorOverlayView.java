/*
 * Balloon drawn above a tapped shop marker, showing the shop name as a title and its street, zip
 * code and city on one snippet line. setupView inflates the layout and keeps the two text views,
 * which setBalloonData then fills for each item. The fields stay null until setupView has run.
 */
package nl.telsarex.mcommerce.utilities;

import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_CITY;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_NAME;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_STREET;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_ZIPCODE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.views.BalloonOverlayView;
import nl.telsarex.mcommerce.views.ShopOverlayItem;

public class ShopLocatorOverlayView<Item extends OverlayItem> extends
		BalloonOverlayView<ShopOverlayItem> {
	private TextView title;
	private TextView snippet;

	public ShopLocatorOverlayView(Context context, int balloonBottomOffset) {
		super(context, balloonBottomOffset);
	}

	@Override
	protected void setupView(Context context, final ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent attaches the inflated layout to it, so the returned view is the parent
		// itself and the lookups below search inside it.
		final View v = inflater.inflate(R.layout.overlay_balloon, parent);

		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
	}

	@Override
	protected void setBalloonData(ShopOverlayItem item, ViewGroup parent) {
		title.setText(item.getShopProp(INDEX_SHOP_NAME));
		// Gives, for example, "Main 1, 1234AB, City"; a null part comes back as "" and keeps its
		// commas, as in "Main 1, , City".
		snippet.setText(item.getShopProp(INDEX_SHOP_STREET) + ", " + item.getShopProp(INDEX_SHOP_ZIPCODE) + ", "
				+ item.getShopProp(INDEX_SHOP_CITY));
	}
}
