/*
 * Robolectric tests of MapviewActivity's shop locator. open sets a fake location through the
 * shadow location manager, starts the activity directly and returns its shop list. Shops arrive
 * from the test server asynchronously and are sorted by distance from that location; shops without
 * coordinates count as 0 km and get no map pin. The list and the map share a ViewFlipper under a
 * segmented switch, and row taps and pin balloons open the same popup dialog, whose buttons start
 * call, navigation and map intents that are read back from the application shadow.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.MapviewActivity;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The shop locator started as MapViewFragment's tab starts it (nothing in the app shows that fragment): the server's shops
 * nearest first, pins for those with coordinates, and the popup of a row or a pin's balloon.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopLocatorTest {

	private static final Application APP = RuntimeEnvironment.getApplication();

	/** Starts the app, sets the location (null: every provider off) and starts the shop locator. */
	private static ListView open(Location location) {
		AppHost.startApp(false);
		// The app's own static location manager is the one shadowed, so the values set here are
		// what the locator reads.
		ShadowLocationManager lm = shadowOf(MCommerce_Utils.sLocationManager);
		// Network stays off in every test, so GPS alone decides whether a location is available.
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, location != null);
		if (location != null) {
			lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		}
		// Started with the intent MapViewFragment gives its one tab (under Robolectric the fragment's
		// LocalActivityManager shows no activity window).
		MapviewActivity map = Robolectric.buildActivity(MapviewActivity.class, new Intent(APP, MapviewActivity.class)).setup().get();
		return (ListView) map.findViewById(R.id.lvShopLocationList);
	}

	private static Location at(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static String row(ListView list, int position) {
		// A fresh view from the adapter, so rows off screen can be read too.
		return AppHost.texts(list.getAdapter().getView(position, null, list));
	}

	private static View tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The popup is the latest dialog, and its decor view holds the buttons.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static Intent started() {
		// Each call takes the next intent started through the application, so intents are read in
		// the order the clicks made them.
		return shadowOf(APP).getNextStartedActivity();
	}

	@Test
	public void listsShopsNearestFirstAndTheirPopupsStartTheirIntents() {
		// Amersfoort: Utrecht 20 km, Amsterdam 43 km, Rotterdam 65 km; Zwolle has no coordinates (0 km).
		ListView list = open(at(52.1561, 5.3878));
		AppHost.waitUntil("the shops", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(row(list, 0).startsWith("FCE Online Afhaalpunt Zwolle\n"));
		assertEquals("FCE Online Utrecht\nAssortiment: Kleding, schoenen, accessoires\nPlaats: Utrecht\nAfstand vanaf huidige locatie: 20km\n", row(list, 1));
		assertTrue(row(list, 2).startsWith("FCE Online Amsterdam\n"));
		assertTrue(row(list, 3).startsWith("FCE Online Rotterdam\n"));
		// Three pins, because one of the four shops has no coordinates.
		assertEquals(3, MapviewActivity.shopLocatorOverlay.size());

		RadioGroup segments = (RadioGroup) ((View) list.getParent().getParent()).findViewById(R.id.srgSwitch);
		ViewFlipper flipper = (ViewFlipper) list.getParent();
		// radio1 selects the list side of the flipper.
		segments.check(R.id.radio1);
		assertEquals(list, flipper.getCurrentView());

		View popup = tapRow(list, 2);
		assertEquals("FCE Online Amsterdam", ((TextView) popup.findViewById(R.id.tvShopname)).getText().toString());
		popup.findViewById(R.id.btnCallShop).performClick();
		Intent chooser = started();
		// The call button starts a chooser wrapping the dial intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020 765 4321", dial.getData().toString());
		// Starting the call also closes the popup.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		tapRow(list, 2).findViewById(R.id.btnNavigateToShop).performClick();
		Intent navigate = started();
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		// The route starts at the location set in open and ends at the shop's coordinates.
		assertEquals("http://maps.google.com/maps?&saddr=52.1561,5.3878&daddr=52.3702,4.891", navigate.getData().toString());

		// Show on map: back to the map with the shop's balloon; a tap on the balloon opens the same popup.
		tapRow(list, 2).findViewById(R.id.btnShowShopOnMap).performClick();
		// Show on map flips to the map, and the shop's balloon is the map view's last child.
		View map = flipper.getCurrentView();
		assertEquals(R.id.mapview, map.getId());
		View balloon = ((android.view.ViewGroup) map).getChildAt(((android.view.ViewGroup) map).getChildCount() - 1);
		assertTrue(AppHost.texts(balloon).startsWith("FCE Online Amsterdam\nKalverstraat 88"));
		balloon.performClick();
		View pinPopup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("FCE Online Amsterdam", ((TextView) pinPopup.findViewById(R.id.tvShopname)).getText().toString());
		pinPopup.findViewById(R.id.btnCallShop).performClick();
		assertEquals("tel:020 765 4321", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
	}

	@Test
	public void showOnMapOpensTheChosenShopsPinWhenAShopWithoutCoordinatesSortsAfterIt() {
		// At the Utrecht shop: Utrecht 0 km, then Zwolle (no coordinates, 0 km), Amsterdam, Rotterdam.
		ListView list = open(at(52.0894, 5.1101));
		AppHost.waitUntil("the shops", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(row(list, 1).startsWith("FCE Online Afhaalpunt Zwolle\n"));
		// The balloon shown must belong to the tapped Utrecht row, with the shop that has no
		// coordinates right after it in the list.
		tapRow(list, 0).findViewById(R.id.btnShowShopOnMap).performClick();
		android.view.ViewGroup map = (android.view.ViewGroup) ((ViewFlipper) list.getParent()).getCurrentView();
		assertTrue(AppHost.texts(map.getChildAt(map.getChildCount() - 1)).startsWith("FCE Online Utrecht\nStationsplein 12"));
	}

	@Test
	public void locationOffAsksForTheLocationSettings() {
		// Null turns both providers off, and opening the locator then starts the location settings
		// screen.
		open(null);
		Intent settings = started();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
	}
}
