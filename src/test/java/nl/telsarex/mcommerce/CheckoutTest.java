/*
 * Runs whole orders in the free and business packages and a form whose address request fails. A
 * shared path opens the cart with two products, then either fills the guest form or logs in so the
 * form is prefilled. payOnPayPage() then chooses methods, checks the overview, and plays the
 * WebView's part by fetching the pay page and its paid link over HTTP. It hands the final address
 * to the app's WebViewClient. Every step waits through AppHost for the next screen the app starts.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.R;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Checkout from the cart's button through the address form, the methods and the pay page to the thanks text. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	@Test
	public void guestOrderFreePackage() throws Exception {
		WrapperSinglePaneActivity cart = openCartWithTwoProducts(false);
		cart.findViewById(R.id.btnBuy_Shoppingcart).performClick();
		WrapperSinglePaneActivity form = AppHost.follow(WrapperSinglePaneActivity.class);

		set(form, R.id.etRegistrateAccountFirstname, "Gerda");
		set(form, R.id.etRegistrateAccountLastname, "Gast");
		set(form, R.id.etRegistrateEmail, "gerda.gast@example.nl");
		set(form, R.id.etRegistratePhone, "0612345678");
		set(form, R.id.etShippingRegistrateFirstname, "Gerda");
		// The lookup must fill in the city before the form is submitted.
		postcodeLookup(form, "1234ab", "12");
		// An empty required field is named.
		form.findViewById(R.id.btnCheckoutNext).performClick();
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message ends with the missing field's label, prefixed "verzendadres-".
		assertTrue(message, message.endsWith("verzendadres-" + form.getString(R.string.registrate_lastname)));
		// Dismissed so that later checks on the latest dialog do not see this one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		set(form, R.id.etShippingRegistrateLastname, "Gast");
		form.findViewById(R.id.btnCheckoutNext).performClick();

		payOnPayPage(form, "Gerda");
	}

	@Test
	public void loggedInOrderBusinessPackage() throws Exception {
		logInFromCart(openCartWithTwoProducts(true));

		// The form is prefilled from the default address.
		WrapperSinglePaneActivity form = AppHost.follow(WrapperSinglePaneActivity.class);
		EditText street = (EditText) form.findViewById(R.id.etShippingRegistrateStreet);
		// Waits until the saved addresses have loaded and prefilled the street.
		AppHost.waitUntil("the saved addresses", 10000, () -> street.getText().toString().equals("Voorbeeldstraat"));
		form.findViewById(R.id.btnCheckoutNext).performClick();

		payOnPayPage(form, "Jan");
	}

	@Test
	public void loggedInFormWithoutItsSavedAddresses() {
		logInFromCart(openCartWithTwoProducts(true));
		// The connection drops before the form asks for the saved addresses.
		PausedExecutorService requests = new PausedExecutorService();
		// The held executor keeps the form's AsyncTasks from running until runAll(), so the server
		// can be stopped first.
		ShadowPausedAsyncTask.overrideExecutor(requests);
		WrapperSinglePaneActivity form = AppHost.follow(WrapperSinglePaneActivity.class);
		AppHost.stopServer();
		// The default executor is restored before the held tasks run, so tasks started later run
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		requests.runAll();
		// Runs the held tasks' result callbacks, which now see the failed request.
		ShadowLooper.idleMainLooper();

		// The form stays: with no address to choose the choice buttons do nothing, and the own invoice
		// address opens with the name only.
		form.findViewById(R.id.btnSelectShippingAddress).performClick();
		set(form, R.id.etShippingRegistrateFirstname, "Jan");
		form.findViewById(R.id.cbInvoice).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.rlInvoiceAddressContainer).getVisibility());
		assertEquals("Jan", ((EditText) form.findViewById(R.id.etInvoiceRegistrateFirstname)).getText().toString());
		// Nothing is asserted here: the click must simply not throw with no saved address.
		form.findViewById(R.id.btnSelectPaymentAddress).performClick();
	}

	/** From the cart's button through the login screen; the cart then opens the checkout form. */
	private static void logInFromCart(WrapperSinglePaneActivity cart) {
		cart.findViewById(R.id.btnBuy_Shoppingcart).performClick();
		// The latest dialog is the choice the buy button opens.
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.findViewById(R.id.btnLoginCheckout).performClick();
		// Only peeks, so follow() can still start this intent; it is kept to match the result
		// below.
		Intent loginIntent = shadowOf(cart).peekNextStartedActivityForResult().intent;
		WrapperSinglePaneActivity login = AppHost.follow(WrapperSinglePaneActivity.class);
		set(login, R.id.etUsername, "jan.jansen@example.nl");
		set(login, R.id.etPassword, "welkom123");
		login.findViewById(R.id.btnLoginAccount).performClick();
		// The login screen finishes once the server accepts the credentials.
		AppHost.waitUntil("the login", 10000, login::isFinishing);
		// Returns only the result code, with no data intent, to the cart's result handler.
		shadowOf(cart).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
	}

	/** Two products in the cart, opened from the action bar. */
	private static WrapperSinglePaneActivity openCartWithTwoProducts(boolean business) {
		// Each line is product id, quantity and options; the second line carries "612" as its
		// options.
		return AppHost.openCart(AppHost.startApp(business), new String[] { "101", "2", null }, new String[] { "211", "1", "612" });
	}

	/** Methods, overview, pay page; ends on the tab screen with the thanks text and an empty server cart. */
	private static void payOnPayPage(Activity form, String firstname) throws Exception {
		WrapperSinglePaneActivity methods = AppHost.follow(WrapperSinglePaneActivity.class);
		View shipping = methods.findViewById(R.id.btnSelectShipmentMethod);
		// The method buttons get their listeners once the methods have loaded, so clicking earlier
		// would do nothing.
		AppHost.waitUntil("the methods", 10000, shipping::hasOnClickListeners);
		shipping.performClick();
		pick("PostNL");
		methods.findViewById(R.id.btnSelectPaymentMethod).performClick();
		pick("iDEAL");
		methods.findViewById(R.id.btnGoToPayment).performClick();

		WrapperSinglePaneActivity overview = AppHost.follow(WrapperSinglePaneActivity.class);
		TextView name = (TextView) overview.findViewById(R.id.etFirstname);
		AppHost.waitUntil("the overview", 10000, () -> name.getText().toString().equals(firstname));
		String shown = AppHost.texts(overview.findViewById(R.id.llProductList));
		assertTrue(shown, shown.contains("Regenjas Storm"));
		((CheckBox) overview.findViewById(R.id.cbCheckoutConditions)).setChecked(true);
		overview.findViewById(R.id.btnCheckout).performClick();

		// The WebView runs no pages here: load its URL, press "Betalen", and hand the final address to its client.
		WebView web = (WebView) overview.findViewById(R.id.wvCheckoutWebView);
		String token = MCommerce_Utils.getAccessToken(overview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(AppHost.SERVER + "checkout/pay?access_token=" + token, url);
		String page = AppHost.get(url);
		Matcher pay = Pattern.compile("href=\"([^\"]*status=paid)\"").matcher(page);
		assertTrue(page, pay.find());
		// The link's entities are undone, and it is resolved against the pay page's address in
		// case it is relative.
		String result = AppHost.get(new URL(new URL(url), pay.group(1).replace("&amp;", "&")).toString());
		Matcher done = Pattern.compile("location.href=\"([^\"]+)\"").matcher(result);
		assertTrue(result, done.find() && done.group(1).startsWith("http://success/?order="));
		// The app's client sees that address as the WebView would pass it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done.group(1));

		SPTabController tabs = AppHost.follow(SPTabController.class);
		assertEquals(tabs.getString(R.string.thanks_for_ordering),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A completed order leaves the stored badge count at 0.
		assertEquals(0, AppHost.badge(tabs));
		String serverCart = AppHost.get(AppHost.SERVER + "carts/?access_token=" + token);
		// The server cart is fetched with the same token and must contain "40001".
		assertTrue(serverCart, serverCart.contains("40001"));
	}

	private static void pick(String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// "iDEAL" is looked up in the dialog's list with id 2; every other title in the list with
		// id 1.
		ListView list = (ListView) dialog.findViewById(title.equals("iDEAL") ? 2 : 1);
		for (int i = 0; i < list.getCount(); i++) {
			if (titleOf(list, i).startsWith(title)) {
				// Clicks by position with no row view; position and id are both the index.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no method " + title);
	}

	private static String titleOf(ListView list, int i) {
		// Builds each row through the adapter, so the list need not be laid out.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.tvMethodName)).getText().toString();
	}

	private static void postcodeLookup(Activity form, String postcode, String number) {
		set(form, R.id.etShippingRegistrateZipcode, postcode);
		EditText houseNumber = (EditText) form.findViewById(R.id.etShippingRegistrateHouseNumber);
		houseNumber.setText(number);
		// Calls the focus listener directly with hasFocus false, as leaving the field would; that
		// starts the lookup.
		houseNumber.getOnFocusChangeListener().onFocusChange(houseNumber, false);
		EditText city = (EditText) form.findViewById(R.id.etShippingRegistrateCity);
		AppHost.waitUntil("the postcode lookup", 10000, () -> city.getText().toString().equals("Amsterdam"));
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
