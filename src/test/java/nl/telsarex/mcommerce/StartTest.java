/*
 * Starts the app from MCommerceActivity with the stub server running, stopped, or reachable while
 * the device reports no network. The normal start is checked by a stored access token, the tab
 * screen's two tabs, and the action bar's colours and title. It also checks the menu items built
 * from the server's content pages. With the server down, a retry dialog must lead on once the
 * server is back. Without a network, a dialog offers the WiFi settings, and the app continues once
 * that screen returns with a network.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.R;

import java.util.TreeSet;

import nl.telsarex.mcommerce.activities.SPTabController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The start: token and config from the server, the tab screen with its coloured bar and menu; no network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsToTheTabScreenWithTheServersConfig() {
		SPTabController tabs = AppHost.startApp(true);
		Context app = RuntimeEnvironment.getApplication();
		// A non-empty access_token in MCommercePrefs shows that the start fetched a token from the
		// server.
		assertTrue(app.getSharedPreferences("MCommercePrefs", 0).getString("access_token", "").length() > 0);

		// The texts of the two tab indicators, each followed by a newline.
		assertEquals("Home\nShop\n", AppHost.texts(tabs.findViewById(android.R.id.tabs)));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.tab1).getVisibility());
		// The home tab shows in tab1, while the container for the Shop tab's fragments stays
		// hidden until its tab is picked.
		assertEquals(View.GONE, tabs.findViewById(R.id.realtabcontent).getVisibility());

		// Bar in the config's primary colour (230, 92, 0), title in its header colour (white).
		View bar = tabs.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
		// The container's background is read from its mBackground field by reflection; its first
		// layer holds the colour.
		LayerDrawable layers = ReflectionHelpers.getField(bar, "mBackground");
		ShapeDrawable background = (ShapeDrawable) layers.getDrawable(0);
		assertEquals(Color.rgb(230, 92, 0), background.getPaint().getColor());
		TextView title = (TextView) tabs.getActionBar().getCustomView().findViewById(android.R.id.title);
		assertEquals("FCE Online", title.getText().toString());
		assertEquals(Color.WHITE, title.getCurrentTextColor());

		// Business package: FAQ and the account item, then one item per content page.
		Menu menu = shadowOf(tabs).getOptionsMenu();
		assertTrue(menu.findItem(R.id.menu_faq).isVisible());
		assertNotNull(menu.findItem(R.id.menu_shoppingcart));
		assertEquals(app.getString(R.string.account), menu.findItem(7).getTitle().toString());
		TreeSet<String> pages = new TreeSet<String>();
		for (int i = 0; i < menu.size(); i++) {
			// Content pages are the items with id 0; the TreeSet sorts their titles, so the check
			// does not depend on menu order.
			if (menu.getItem(i).getItemId() == 0) {
				pages.add(menu.getItem(i).getTitle().toString());
			}
		}
		assertEquals("[Algemene voorwaarden, Over ons, Verzending]", pages.toString());

		// The Shop tab's indicator shows the Shop tab.
		((ViewGroup) tabs.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		assertEquals(View.GONE, tabs.findViewById(R.id.tab1).getVisibility());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.realtabcontent).getVisibility());
	}

	@Test
	public void firstStartWithTheServerDownOffersRetryAndStartsOnceItIsBack() {
		// The server is stopped before the first start, so the token request fails.
		AppHost.stopServer();
		Robolectric.buildActivity(MCommerceActivity.class).setup();
		AppHost.waitUntil("the retry dialog", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Data kon niet worden geladen", shadowOf(dialog).getMessage().toString());
		assertEquals("Afsluiten", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// The server is restarted before Retry is pressed, so the second attempt succeeds and
		// stores a token.
		AppHost.server(false);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNotNull(AppHost.follow(SPTabController.class));
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app.getSharedPreferences("MCommercePrefs", 0).getString("access_token", "").length() > 0);
	}

	@Test
	public void withoutNetworkAsksForWifiOr3gAndStartsOnReturn() {
		AppHost.server(true);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the start treat the device as offline; the real network info
		// is kept so it can be restored later.
		shadowOf(cm).setActiveNetworkInfo(null);
		MCommerceActivity start = Robolectric.buildActivity(MCommerceActivity.class).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("WIFI", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("3G", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Annuleer", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// While the dialog is showing, the start activity stays open.
		assertFalse(start.isFinishing());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's work run, so the settings start is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(start).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

		// Back from the settings with a network: the start goes on to the tab screen.
		shadowOf(cm).setActiveNetworkInfo(network);
		// Result code 0 is RESULT_CANCELED; only the return itself, with the network restored,
		// moves the start on to the tab screen.
		shadowOf(start).receiveResult(settings, 0, null);
		assertNotNull(AppHost.follow(SPTabController.class));
	}
}
