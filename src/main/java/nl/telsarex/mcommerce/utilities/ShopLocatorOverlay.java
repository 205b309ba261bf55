/*
 * Shows shops as map markers. Tapping a marker's balloon opens a dialog with the shop's address
 * details and buttons to get directions or dial its number. Items are kept in a list that the base
 * itemized overlay reads through size and createItem, and ShopLocatorOverlayView draws the
 * balloon. The tap handler stores the tapped item and the dialog in fields that onClick later
 * reads, so a button click acts on the most recently tapped shop and then closes that dialog.
 */
package nl.telsarex.mcommerce.utilities;

import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_CITY;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_LATITUDE;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_LONGITUDE;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_NAME;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_PHONE;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_STREET;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_TYPE;
import static nl.telsarex.mcommerce.handlers.ShopLocatorHandler.INDEX_SHOP_ZIPCODE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.viewpagerindicator.R;

import java.util.ArrayList;

import nl.telsarex.mcommerce.views.BalloonItemizedOverlay;
import nl.telsarex.mcommerce.views.BalloonOverlayView;
import nl.telsarex.mcommerce.views.ShopOverlayItem;

public class ShopLocatorOverlay extends BalloonItemizedOverlay<ShopOverlayItem>
		implements View.OnClickListener {
	private static final String CALL = "Bel: ";
	private ArrayList<ShopOverlayItem> mOverlays;
	private Context mContext;
	private ShopOverlayItem overlayItem;
	private AlertDialog alert;

	public ShopLocatorOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenter sets the drawable's bounds so the marker is centered on the shop's point.
		super(boundCenter(defaultMarker), mapView);
		mOverlays = new ArrayList<ShopOverlayItem>();
		mContext = mapView.getContext();
	}

	public void addOverlay(ShopOverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must run after each change to the list so the overlay reads the new size and
		// items again; without it an added shop would not be drawn.
		populate();
	}

	@Override
	protected ShopOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onBalloonTap(int index, ShopOverlayItem item) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// onClick reads this field after the dialog is shown, so it has to be set before either
		// button can be pressed.
		overlayItem = mOverlays.get(index);
		View v = inflater.inflate(R.layout.popup_shoplocator, null, false);
		TextView tvShopName = (TextView) v.findViewById(R.id.tvShopname);
		tvShopName.setText(overlayItem.getShopProp(INDEX_SHOP_NAME));

		TextView tvShopStreet = (TextView) v.findViewById(R.id.tvShopStreet);
		tvShopStreet.setText(overlayItem.getShopProp(INDEX_SHOP_STREET));

		TextView tvShopPostal = (TextView) v.findViewById(R.id.tvShopPostal);
		tvShopPostal.setText(overlayItem.getShopProp(INDEX_SHOP_ZIPCODE));

		TextView tvShopCity = (TextView) v.findViewById(R.id.tvShopCity);
		tvShopCity.setText(overlayItem.getShopProp(INDEX_SHOP_CITY));

		TextView tvShopAssort = (TextView) v.findViewById(R.id.tvShopAssort);
		tvShopAssort.setText(overlayItem.getShopProp(INDEX_SHOP_TYPE));

		Button btnShowShopOnMap = (Button) v
				.findViewById(R.id.btnShowShopOnMap);

		Button btnCallShop = (Button) v.findViewById(R.id.btnCallShop);

		Button btnNavigate = (Button) v.findViewById(R.id.btnNavigateToShop);
		// The popup offers only the call and navigate buttons.
		btnShowShopOnMap.setVisibility(View.GONE);

		// With phone "0201234567" the label reads "Bel: 0201234567"; a missing phone leaves only
		// the prefix, because getShopProp returns "" for null.
		btnCallShop.setText(CALL + overlayItem.getShopProp(INDEX_SHOP_PHONE));

		btnNavigate.setOnClickListener(this);
		btnCallShop.setOnClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(v);
		alert = builder.create();
		alert.show();
		// Returning true marks the tap as handled.
		return true;
	}

	@Override
	protected BalloonOverlayView<ShopOverlayItem> createBalloonOverlayView() {
		return new ShopLocatorOverlayView<ShopOverlayItem>(
				getMapView().getContext(), getBalloonBottomOffset());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both buttons share this listener and are told apart by their view id.
		if (id == R.id.btnNavigateToShop) {
			// Directions start only when the location check passes; otherwise nothing is launched,
			// but the dialog still closes below.
			if (NetworkUtil.checkForLocationSettings(mContext)) {
				Location loc = NetworkUtil.getLastKnownUserLocation();

				// saddr is the user's last known position. daddr is the shop's latitude and
				// longitude.
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?&saddr="
								+ loc.getLatitude() + ","
								+ loc.getLongitude() + "&daddr="
								+ overlayItem.getShopProp(INDEX_SHOP_LATITUDE) + ","
								+ overlayItem.getShopProp(INDEX_SHOP_LONGITUDE) + "&dirflg=c"));
				mContext.startActivity(intent);
			}
		} else if (id == R.id.btnCallShop) {
			String uri = "tel:" + overlayItem.getShopProp(INDEX_SHOP_PHONE);

			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			// ACTION_DIAL opens a dialer with the number filled in instead of placing the call,
			// and the chooser lets the user pick the app.
			mContext.startActivity(Intent.createChooser(intent, "Call"));
		}
		// Runs for every click, so the dialog closes whichever button was pressed.
		alert.dismiss();
	}
}
