/*
 * Robolectric tests of the product detail screens against the test server: opening a product from
 * a category list, choosing options and a quantity, and adding to the cart. They also cover how
 * the screen behaves when paused, when left, or when given an unknown product. Progress is
 * observed through the stored products table, the cart badge and the server's cart, each polled
 * with AppHost.waitUntil. passTableChangesTo must run before a detail screen opens, because its
 * observer only relays table changes that arrive after it is registered.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.DetailActivity;
import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.adapters.ProductOptionsAdapter;
import nl.telsarex.mcommerce.adapters.ProductPagerAdapter;
import nl.telsarex.mcommerce.fragments.DetailFragmentPager;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.models.OptionValue;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.widgets.ImageZoomWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product detail from a category's product list: swipe, pick an option and a quantity, add to the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	static String serverCart() throws Exception {
		// The query carries the access token the app holds, so the reply is the cart the app
		// itself added to.
		return AppHost.get(AppHost.SERVER + "carts?access_token=" + MCommerce_Utils.getAccessToken(RuntimeEnvironment.getApplication()));
	}

	/** Taps the row of the open options dialog that shows the given name. */
	static void pickOption(String name) {
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvProductOptions);
		// The adapter's option values are in row order, so index i is both the position and the id
		// passed with the tap.
		OptionValue[] values = ((ProductOptionsAdapter) list.getAdapter()).getOptionValues();
		for (int i = 0; i < values.length; i++) {
			if (values[i].getName().equals(name)) {
				// A fresh row view is built from the adapter, so the tap works even if the dialog
				// list was never laid out.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no option " + name);
	}

	/**
	 * Android hands a change of the products table to the observers of its rows (content://.../products/301);
	 * Robolectric's resolver does not, so this passes the table's changes on to the row the screen watches.
	 */
	static void passTableChangesTo(int productId) {
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Registered on the table URI only, with descendants off. With a null handler, onChange
		// runs on the thread that sent the change, so the row notification follows at once.
		resolver.registerContentObserver(DatabaseScheme.Products.CONTENT_URI, false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				resolver.notifyChange(Uri.withAppendedPath(DatabaseScheme.Products.CONTENT_URI, "" + productId), null);
			}
		});
	}

	/** Which of the product screen's three tab contents show, as "+" or "-" each. */
	private static String tabContents(View page) {
		String shown = "";
		// The order is content 1, 2, 3, so "+--" means only the first shows.
		for (int id : new int[] { R.id.tab_content_1, R.id.tab_content_2, R.id.tab_content_3 }) {
			shown += page.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
		}
		return shown;
	}

	@Test
	public void swipeToProductPickOptionAndAddTwo() throws Exception {
		SPTabController tabs = AppHost.startApp(false);
		passTableChangesTo(301);
		tabs.loadCategory(3, "Schoenen", "4", false);
		// The list fills asynchronously; four rows are needed before row 1 and the pager's "1/4"
		// title make sense.
		AppHost.waitUntil("the product list", 15000, () -> {
			Fragment f = tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			return f instanceof ListFragment && f.getView() != null && ((ListFragment) f).getListView().getCount() >= 4;
		});
		ListView products = ((ListFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)).getListView();
		// Tapping row 1 opens the pager on item 1. Titles count from 1 over the list's four
		// products, so item 0 reads "1/4".
		products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
		DetailFragmentPager pager = AppHost.follow(DetailFragmentPager.class);
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(1, viewPager.getCurrentItem());
		assertEquals("1/4", ((ProductPagerAdapter) viewPager.getAdapter()).getTitle(0));
		viewPager.setCurrentItem(0);
		// The pager also holds neighbouring pages as children, so the product's page is found by
		// its text rather than by child index.
		AppHost.waitUntil("Sneaker Urban's details", 15000, () -> {
			for (int i = 0; i < viewPager.getChildCount(); i++) {
				if (AppHost.texts(viewPager.getChildAt(i)).contains("Sneaker Urban")) {
					return true;
				}
			}
			return false;
		});
		View sneaker = null;
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			if (AppHost.texts(viewPager.getChildAt(i)).contains("Sneaker Urban")) {
				sneaker = viewPager.getChildAt(i);
			}
		}
		Button options = (Button) sneaker.findViewById(R.id.btnProduct_Options);
		options.performClick();
		pickOption("40");
		pickOption("Limited blauw");
		// After both picks the button shows the two chosen values joined by " / ".
		assertEquals("40 / Limited blauw", options.getText().toString());
		((Spinner) sneaker.findViewById(R.id.spnrProduct_Quantity)).setSelection(1);
		sneaker.findViewById(R.id.btnAddTo_ShoppingCart).performClick();
		// The badge counts items, so one line with quantity 2 reads 2.
		AppHost.waitUntil("the badge", 15000, () -> AppHost.badge(pager) == 2);
		String cart = serverCart();
		// The whole cart is the failure message, so a mismatch shows what the server holds.
		assertTrue(cart, cart.contains("\"cartProductId\": \"301:621,624\"") && cart.contains("\"quantity\": 2"));
		// The badge's "2" is the last text in the window.
		assertTrue(AppHost.texts(pager.getWindow().getDecorView()).endsWith("\n2\n"));

		// The tab strip shows one tab's content at a time, OVERZICHT first; a label switches to its tab.
		TabWidget strip = (TabWidget) sneaker.findViewById(android.R.id.tabs);
		assertEquals("OVERZICHT\nINFORMATIE\nGALLERIJ\n", AppHost.texts(strip));
		assertEquals("+--", tabContents(sneaker));
		strip.getChildTabViewAt(1).performClick();
		assertEquals("-+-", tabContents(sneaker));

		// The product image opens the gallery tab, whose image opens the zoom screen on the product's images.
		sneaker.findViewById(R.id.ivProduct_Image).performClick();
		// The product image switches the tab strip to its third content.
		assertEquals("--+", tabContents(sneaker));
		sneaker.findViewById(R.id.ivGallery).performClick();
		ImageZoomWidget zoom = AppHost.follow(ImageZoomWidget.class);
		ImageView full = (ImageView) zoom.findViewById(R.id.tivFullscreen);
		// The full-size image loads asynchronously.
		AppHost.waitUntil("the zoomed image", 15000, () -> full.getDrawable() != null);
		assertTrue(zoom.getIntent().getStringArrayExtra("images")[0].contains("sneaker_urban_1.png"));
	}

	@Test
	public void productTheServerDoesNotKnowClosesTheScreen() {
		AppHost.startApp(false);
		passTableChangesTo(20001);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("productId", 20001);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// For an unknown product the screen finishes itself, leaving result code 1 and a toast.
		AppHost.waitUntil("the screen to close", 15000, detail::isFinishing);
		assertEquals(1, shadowOf(detail).getResultCode());
		assertEquals("Dit product bestaat niet (meer).", ShadowToast.getTextOfLatestToast());
	}

	/** Whether the product's details (its description) are stored. */
	static boolean detailsStored(int productId) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DatabaseScheme.Products.CONTENT_URI,
				null, "_id = ? AND product_description IS NOT NULL", new String[] { "" + productId }, null)) {
			return c.getCount() == 1;
		}
	}

	@Test
	public void detailScreenPausedWhileLoadingOrLeftWhileAdding() {
		AppHost.startApp(false);
		passTableChangesTo(301);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("productId", 301);
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		View screen = controller.get().getWindow().getDecorView();
		// Paused straight after setup, so the details are fetched and stored while the screen is
		// not resumed; the wait is on the database, not the view.
		controller.pause();
		AppHost.waitUntil("the product's details", 15000, () -> detailsStored(301));
		controller.resume();
		// After resume, the stored details must reach the screen.
		AppHost.waitUntil("Sneaker Urban's details", 5000, () -> AppHost.texts(screen).contains("Sneaker Urban"));

		// A size picked, then the options dialog cancelled: adding asks for the options and sends nothing.
		screen.findViewById(R.id.btnProduct_Options).performClick();
		pickOption("40");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Idling runs the cancel's callbacks before the add button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btnAddTo_ShoppingCart).performClick();
		assertEquals("Kies eerst de productopties", ShadowToast.getTextOfLatestToast());

		// Added, then the progress dialog cancelled and the screen left before the answer: the badge still counts it.
		screen.findViewById(R.id.btnProduct_Options).performClick();
		pickOption("40");
		pickOption("Limited blauw");
		screen.findViewById(R.id.btnAddTo_ShoppingCart).performClick();
		// The latest dialog is the progress dialog the add click opened. The activity is then
		// destroyed, and the badge is read from it afterwards.
		ShadowDialog.getLatestDialog().cancel();
		controller.pause().stop().destroy();
		AppHost.waitUntil("the badge", 15000, () -> AppHost.badge(controller.get()) == 1);
	}
}
