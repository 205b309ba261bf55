/*
 * Shows shop locations as pins on a Google map and as a list, and on non-tablets a segmented
 * control flips a ViewFlipper between the two. onCreate builds the map and overlays and starts
 * ShopLocatorService, whose result reaches updateLocationsList through myListener. That method
 * sorts the rows, adds a pin for each row with coordinates and dismisses the progress dialog.
 * Tapping a row stores it in static fields and opens a popup whose buttons, handled in onClick,
 * dial the shop, start navigation or select its pin. onResume and onPause register and remove one
 * location listener on the shared MCommerce_Utils.sLocationManager.
 */
package nl.telsarex.mcommerce.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.viewpagerindicator.R;

import java.util.Comparator;
import java.util.List;

import nl.telsarex.mcommerce.adapters.ShopLocatorAdapter;
import nl.telsarex.mcommerce.services.ShopLocatorService;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.utilities.SegmentedControl;
import nl.telsarex.mcommerce.utilities.ShopLocatorOverlay;
import nl.telsarex.mcommerce.views.ShopOverlayItem;

public class MapviewActivity extends MapActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {

	public interface ShopLocationsListener {
		public void onComplete(List<String[]> shopLocations);
	}

	/**
	 * Filled from string resources in onCreate and empty until then.
	 */
	private static String NO_SHOPS_AVAILABLE = "";
	private static String NO_LOCATION_INFO = "";
	private static String ACTIVATE_GPS = "";
	private static String CALL = "";
	/**
	 * Row of the last tapped list item, written by onItemClick and read by onClick for coordinates
	 * and phone number.
	 */
	private static String[] shopInfo;

	private MapController mMapControl;
	private MyLocationOverlay myLocationOverlay;
	private List<Overlay> mapOverLays;
	private LocationListener locationListener;
	private ViewFlipper flipper;
	private ListView lvShopLocationList;
	private SegmentedControl srgSwitch;
	private ProgressDialog mProgressDialog;
	/**
	 * List position of that row, which showOverlay converts into a pin index.
	 */
	private static int selectedItemPosition;
	public static ShopLocatorOverlay shopLocatorOverlay;
	private MapView mMapView;
	/**
	 * The popup from showPopupWindow, dismissed after any of its buttons is clicked.
	 */
	private AlertDialog alert;

	@Override
	protected void onCreate(Bundle icicle) { 
		super.onCreate(icicle);
		setContentView(R.layout.activity_mapview_viewflipper);

		lvShopLocationList = (ListView) findViewById(R.id.lvShopLocationList);
		srgSwitch = (SegmentedControl) findViewById(R.id.srgSwitch);
		mMapView = (MapView) findViewById(R.id.mapview);
		flipper = (ViewFlipper) findViewById(R.id.vfMapToList);

		NO_SHOPS_AVAILABLE = getString(R.string.no_shops_available);
		NO_LOCATION_INFO = getString(R.string.no_location_info);
		ACTIVATE_GPS = getString(R.string.activate_gps);
		CALL = getString(R.string.call);

		// Only non-tablets get the flip listener; on tablets, changes to the control do not flip
		// the view here.
		if (!MCommerce_Utils.isTablet(this)) {
			srgSwitch.setOnCheckedChangeListener(this);
		}

		mMapView.setBuiltInZoomControls(true);
		mMapView.setSatellite(false);

		mMapControl = mMapView.getController();
		mMapControl.setZoom(12);

		mapOverLays = mMapView.getOverlays();

		Drawable drawable = getResources().getDrawable(R.drawable.pin);
		shopLocatorOverlay = new ShopLocatorOverlay(drawable, mMapView);
		myLocationOverlay = new MyLocationOverlay(this, mMapView);
		myLocationOverlay.enableCompass();

		// Centres the map on the user once the overlay gets its first location fix.
		myLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				mMapControl.animateTo(myLocationOverlay.getMyLocation());
			}
		});
		mapOverLays.add(myLocationOverlay);

		if (!NetworkUtil.checkForLocationSettings(this)) {
			Toast.makeText(this, ACTIVATE_GPS, Toast.LENGTH_LONG).show();
		}

		// Only onLocationChanged acts, turning on the overlay's own location drawing on each
		// update.
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				makeUseOfNewLocation(location);
			}
		};
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Winkel locaties ophalen");
		mProgressDialog.show();
		// The rows come back through myListener.onComplete, and updateLocationsList then dismisses
		// this progress dialog.
		new ShopLocatorService(this, myListener).execute(getString(R.string.shoplocator_name));
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void makeUseOfNewLocation(Location location) {
		myLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		myLocationOverlay.enableCompass();
		MCommerce_Utils.sLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		try {
			// Network updates come at most every 100 ms and GPS updates as often as available,
			// both with no minimum distance; if the first request throws, the GPS request is
			// skipped and the exception is only printed.
			MCommerce_Utils.sLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, locationListener);
			MCommerce_Utils.sLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
		// Removes the listener registered in onResume, so no updates arrive while paused.
		MCommerce_Utils.sLocationManager.removeUpdates(locationListener);

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Hands the back press to the activity embedding this one; getParent returns null when
		// there is none.
		getParent().onBackPressed();
	}

	private ShopLocationsListener myListener = new ShopLocationsListener() {
		@Override
		public void onComplete(List<String[]> shopLocations) {
			updateLocationsList(shopLocations);
		}
	};

	private void updateLocationsList(List<String[]> shopLocations) {
		ShopLocatorAdapter adapter = new ShopLocatorAdapter(this, R.layout.row_shoplocation, shopLocations);
		// A null result shows a toast and skips sorting.
		if (shopLocations == null) {
			Toast.makeText(this, NO_SHOPS_AVAILABLE, Toast.LENGTH_LONG).show();
		} else {
			adapter.sort(new Comparator<String[]>() {
				@Override
				public int compare(String[] lhs, String[] rhs) {
					// Column 10 is compared as an integer, so "3" sorts before "12", which a
					// string comparison would reverse; a non-numeric value throws
					// NumberFormatException.
					Integer f = Integer.valueOf(lhs[10]);
					Integer s = Integer.valueOf(rhs[10]);
					return f.compareTo(s);
				}
			});
		}

		// Pins are added in sorted list order, skipping rows whose latitude or longitude is the
		// text "null"; showOverlay relies on this order to map a list position to a pin.
		for (int i = 0; i < adapter.getCount(); i++) {
			String[] shopLocationInfo = adapter.getItem(i);
			if ((!shopLocationInfo[0].equals("null") && (!shopLocationInfo[1].equals("null")))) {
				// Degrees become integer microdegrees, so 52.5 becomes 52500000; the cast drops
				// any further decimals.
				GeoPoint point = new GeoPoint((int) (Double.parseDouble(shopLocationInfo[0]) * 1e6), (int) (Double.parseDouble(shopLocationInfo[1]) * 1e6));
				ShopOverlayItem overlayItem = new ShopOverlayItem(point, shopLocationInfo[2], shopLocationInfo[4], shopLocationInfo);
				shopLocatorOverlay.addOverlay(overlayItem);
			}
		}

		lvShopLocationList.setAdapter(adapter);
		mapOverLays.add(shopLocatorOverlay);
		lvShopLocationList.setOnItemClickListener(this);
		mProgressDialog.dismiss();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each change of the checked button flips to the next child, so with two children the map
		// and the list alternate.
		flipper.showNext();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		shopInfo = (String[]) parent.getItemAtPosition(position);
		selectedItemPosition = position;
		showPopupWindow(shopInfo);
	}

	private void showPopupWindow(String[] shopInfo) {
		int width;
		int heigth;

		// The display size is set as the popup view's minimum width and height.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		width = display.getWidth();
		heigth = display.getHeight();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.popup_shoplocator, null, false);

		v.setMinimumHeight(heigth);
		v.setMinimumWidth(width);

		((TextView) v.findViewById(R.id.tvShopname)).setText(shopInfo[2]);
		((TextView) v.findViewById(R.id.tvShopCity)).setText(shopInfo[6]);
		((TextView) v.findViewById(R.id.tvShopStreet)).setText(shopInfo[4]);
		((TextView) v.findViewById(R.id.tvShopPostal)).setText(shopInfo[5]);
		((TextView) v.findViewById(R.id.tvShopAssort)).setText(shopInfo[3]);

		Button btnShowShopOnMap = (Button) v.findViewById(R.id.btnShowShopOnMap);
		Button btnCallShop = (Button) v.findViewById(R.id.btnCallShop);
		Button btnNavigateToShop = (Button) v.findViewById(R.id.btnNavigateToShop);
		
		// Without coordinates the row has no pin, so the show-on-map button is hidden; INVISIBLE
		// keeps its space in the layout.
		if (shopInfo[0].equals("null") || shopInfo[1].equals("null")) {
			btnShowShopOnMap.setVisibility(View.INVISIBLE);
		}

		// The label is the CALL string followed by the phone number in column 9.
		btnCallShop.setText(new StringBuilder(CALL).append(shopInfo[9]).toString());

		btnShowShopOnMap.setOnClickListener(this);
		btnCallShop.setOnClickListener(this);
		btnNavigateToShop.setOnClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(v);

		alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNavigateToShop:
			Location loc = NetworkUtil.getLastKnownUserLocation();
			// Opens a maps directions URL from the last known user location to the shop's
			// coordinates in columns 0 and 1.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?&saddr=" + loc.getLatitude() + "," + loc.getLongitude() + "&daddr=" + shopInfo[0] + "," + shopInfo[1]));
			startActivity(intent);
			break;
		case R.id.btnShowShopOnMap:
			// On non-tablets, checking radio0 goes through onCheckedChanged and flips the
			// ViewFlipper before showOverlay runs.
			if (!MCommerce_Utils.isTablet(this)) {
				srgSwitch.check(R.id.radio0);
			}
			showOverlay();
			break;
		case R.id.btnCallShop:
			String url = "tel:" +  shopInfo[9];
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call,
			// and the chooser lets the user pick the app.
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, Uri.parse(url)), "Call"));
			break;
		}
		// Runs for every clicked button, closing the popup after its action.
		alert.dismiss();
	}

	private void showOverlay() {
		// Converts the list position into an overlay index: the pins are the rows with coordinates,
		// in list order, so the index is the number of such rows above the selected one.
		int index = 0;
		// Selecting position 3 when row 1 has "null" coordinates counts rows 0 and 2, giving pin
		// index 2.
		for (int i = 0; i < selectedItemPosition; i++) {
			String[] row = (String[]) lvShopLocationList.getItemAtPosition(i);
			if (!row[0].equals("null") && !row[1].equals("null")) {
				index++;
			}
		}
		shopLocatorOverlay.onTap(index);
	}

}
