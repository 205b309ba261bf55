/*
 * Runs with the large qualifier, so the app treats the device as a tablet. A cart row then opens
 * the product in a dialog fragment tagged "dialog", whose add button changes the cart on the
 * server. The tests check that cart through ProductDetailTest.serverCart and through the badge.
 * Other checks cover the dialog loading while the screen is paused, and an add whose answer comes
 * after the dialog was dismissed. A search result opens the product in the detail pane of the
 * search screen instead of a new activity.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.activities.SearchableActivity;
import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.widgets.ImageZoomWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** On a large screen a cart row opens the product in a dialog, whose add-to-cart changes the server's cart; search shows the product beside its results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class TabletDetailTest {

	private static DialogFragment dialog(WrapperSinglePaneActivity cart) {
		// Null until the dialog fragment has been added under its tag.
		return (DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/** Opens the cart row's product in the dialog, picks the quantity and adds it. */
	private static DialogFragment addFromRow(WrapperSinglePaneActivity cart, int row, String name, int quantity) {
		ListView list = (ListView) cart.findViewById(R.id.lvShoppingCart_Products);
		// Uses the row index as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		// Waits until the dialog exists, has its view, and shows the expected product's name
		// first.
		AppHost.waitUntil("the product in the dialog", 10000, () -> dialog(cart) != null && dialog(cart).getView() != null
				&& AppHost.texts(dialog(cart).getView()).startsWith(name));
		DialogFragment dialog = dialog(cart);
		((Spinner) dialog.getView().findViewById(R.id.spnrProduct_Quantity)).setSelection(quantity - 1);
		dialog.getView().findViewById(R.id.btnAddTo_ShoppingCart).performClick();
		return dialog;
	}

	@Test
	public void cartRowOpensDialogThatAddsToCart() throws Exception {
		SPTabController tabs = AppHost.startApp(false);
		// The large qualifier makes the app take the tablet layout.
		assertTrue(MCommerce_Utils.isTablet(tabs));
		ProductDetailTest.passTableChangesTo(101);
		ProductDetailTest.passTableChangesTo(211);
		WrapperSinglePaneActivity cart = AppHost.openCart(tabs, new String[] { "101", "1", null }, new String[] { "211", "1", "612" });
		int before = AppHost.badge(cart);

		DialogFragment dialog = addFromRow(cart, 0, "Basic T-shirt wit", 2);
		// Its image opens the zoom screen on the product's images.
		dialog.getView().findViewById(R.id.ivProduct_Image).performClick();
		Intent zoom = shadowOf(cart).getNextStartedActivity();
		assertEquals(ImageZoomWidget.class.getName(), zoom.getComponent().getClassName());
		// The zoom screen gets the product's image URLs, and the first one names the white basic
		// T-shirt's first image.
		assertTrue(zoom.getStringArrayExtra("images")[0].contains("tshirt_basic_wit_1.png"));
		assertTrue(AppHost.texts(dialog.getView()).contains("Totaal: € "));
		// After a successful add, the dialog closes by itself.
		AppHost.waitUntil("the dialog to close", 10000, () -> !dialog.isAdded());
		String cartJson = ProductDetailTest.serverCart();
		// Quantity 3 is the one already in the cart plus the two added; (?s) lets .* cross line
		// breaks, and [^}]* keeps the match inside product 101's object.
		assertTrue(cartJson, cartJson.matches("(?s).*\"cartProductId\": \"101\"[^}]*\"quantity\": 3,.*"));
		assertEquals(before + 2, AppHost.badge(cart));

		// The dialog has no option choice: the server refuses the raincoat without a size, the
		// dialog shows why and the badge stays.
		DialogFragment coat = addFromRow(cart, 1, "Regenjas Storm", 1);
		AppHost.waitUntil("the refusal", 10000, () -> "Kies eerst een maat.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 2, AppHost.badge(cart));
		// On refusal the dialog stays open, with the server's message shown as a toast.
		assertTrue(coat.isAdded());
	}

	@Test
	public void dialogPausedWhileItsProductLoadsOrClosedWhileItAdds() {
		SPTabController tabs = AppHost.startApp(false);
		ProductDetailTest.passTableChangesTo(101);
		WrapperSinglePaneActivity cart = AppHost.openCart(tabs, new String[] { "101", "1", null });
		ListView list = (ListView) cart.findViewById(R.id.lvShoppingCart_Products);
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Paused after the click, so the product's details are stored while the screen cannot show
		// them.
		instrumentation.callActivityOnPause(cart);
		AppHost.waitUntil("the product's details", 10000, () -> ProductDetailTest.detailsStored(101));
		instrumentation.callActivityOnResume(cart);
		// After resuming, the dialog must show the product that loaded during the pause.
		AppHost.waitUntil("the product in the dialog", 5000, () -> AppHost.texts(dialog(cart).getView()).startsWith("Basic T-shirt wit"));

		// Added, then the dialog closed before the answer: the badge still counts it.
		int before = AppHost.badge(cart);
		DialogFragment dialog = dialog(cart);
		dialog.getView().findViewById(R.id.btnAddTo_ShoppingCart).performClick();
		dialog.dismiss();
		// The dismissal is carried out before waiting, so the badge can only be updated by the
		// answer that arrives afterwards.
		cart.getSupportFragmentManager().executePendingTransactions();
		AppHost.waitUntil("the badge", 10000, () -> AppHost.badge(cart) == before + 1);
	}

	@Test
	public void searchShowsProductBesideResults() {
		SPTabController tabs = AppHost.startApp(false);
		Intent intent = new Intent(tabs, SearchableActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "katoen");
		SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.list);
		AppHost.waitUntil("the results", 15000, () -> list.getCount() > 0);
		String name = ((TextView) list.getChildAt(0).findViewById(R.id.tvProductName_Overview)).getText().toString();
		// The name view's tag holds the product id as a string.
		ProductDetailTest.passTableChangesTo(Integer.parseInt((String) list.getChildAt(0).findViewById(R.id.tvProductName_Overview).getTag()));
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppHost.waitUntil("the product beside the results", 15000,
				() -> AppHost.texts(search.findViewById(R.id.flDetailView)).contains(name));
		// No activity is started: on a large screen the product shows beside the results in the
		// same screen.
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}
}
