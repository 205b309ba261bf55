package nl.telsarex.mcommerce.utilities;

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

/**
 * Map overlay of shop markers. Tapping a balloon opens a dialog with shop details and buttons to
 * call the shop or navigate to it.
 */
public class ShopLocatorOverlay extends BalloonItemizedOverlay<ShopOverlayItem>
		implements View.OnClickListener {
	private static final String CALL = "Bel: ";
	private ArrayList<ShopOverlayItem> mOverlays;
	private Context mContext;
	private ShopOverlayItem overlayItem;
	private AlertDialog alert;

	public ShopLocatorOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenter sets the marker's bounds so the drawable is centered on its map point.
		super(boundCenter(defaultMarker), mapView);
		mOverlays = new ArrayList<ShopOverlayItem>();
		mContext = mapView.getContext();
	}

	public void addOverlay(ShopOverlayItem overlay) {
		mOverlays.add(overlay);
		// populate() must run after every add so the base class re-reads size() and createItem().
		// Without it, new items are not drawn.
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
		// Kept in a field because onClick later reads its phone number and coordinates from it.
		overlayItem = mOverlays.get(index);
		View v = inflater.inflate(R.layout.popup_shoplocator, null, false);
		TextView tvShopName = (TextView) v.findViewById(R.id.tvShopname);
		tvShopName.setText(overlayItem.getShopProp(2));

		TextView tvShopStreet = (TextView) v.findViewById(R.id.tvShopStreet);
		tvShopStreet.setText(overlayItem.getShopProp(4));

		TextView tvShopPostal = (TextView) v.findViewById(R.id.tvShopPostal);
		tvShopPostal.setText(overlayItem.getShopProp(5));

		TextView tvShopCity = (TextView) v.findViewById(R.id.tvShopCity);
		tvShopCity.setText(overlayItem.getShopProp(6));

		TextView tvShopAssort = (TextView) v.findViewById(R.id.tvShopAssort);
		tvShopAssort.setText(overlayItem.getShopProp(3));

		Button btnShowShopOnMap = (Button) v
				.findViewById(R.id.btnShowShopOnMap);

		Button btnCallShop = (Button) v.findViewById(R.id.btnCallShop);

		Button btnNavigate = (Button) v.findViewById(R.id.btnNavigateToShop);
		btnShowShopOnMap.setVisibility(View.GONE);

		// Index 9 is the phone number, per the index list on getShopProp.
		btnCallShop.setText(CALL + overlayItem.getShopProp(9));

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
		if (id == R.id.btnNavigateToShop) {
			// The route is only built when the location settings check passes. Otherwise the
			// dialog is just dismissed below.
			if (NetworkUtil.checkForLocationSettings(mContext)) {
				Location loc = NetworkUtil.getLastKnownUserLocation();

				// saddr is the user's last known position. daddr is the shop's property 0 (lat)
				// and property 1 (lon).
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?&saddr="
								+ loc.getLatitude() + ","
								+ loc.getLongitude() + "&daddr="
								+ overlayItem.getShopProp(0) + ","
								+ overlayItem.getShopProp(1) + "&dirflg=c"));
				mContext.startActivity(intent);
			}
		} else if (id == R.id.btnCallShop) {
			String uri = "tel:" + overlayItem.getShopProp(9);

			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			mContext.startActivity(Intent.createChooser(intent, "Call"));
		}
		// Runs after either button, including when navigation was skipped.
		alert.dismiss();
	}
}
