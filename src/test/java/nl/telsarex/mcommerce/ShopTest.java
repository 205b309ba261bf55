/*
 * Drives the Shop tab under Robolectric, starting from the tab screen that AppHost.startApp
 * returns. Rows are found by the text in their name view and clicked through the list, and the
 * fragment in the tab's content container is read only after pending transactions have run. The
 * first test walks from the top categories through subcategories and a paged product list to the
 * product pager. Along the way it checks that a fetch left running, or held by a paused executor,
 * still stores its page and lists each product once. The other tests cancel the loading dialog and
 * open a category the server no longer has, which returns to the tab screen through a new intent.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.R;
import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.fragments.CategoryChildrenFragment;
import nl.telsarex.mcommerce.fragments.CategoryOverviewListFragment;
import nl.telsarex.mcommerce.fragments.DetailFragmentPager;
import nl.telsarex.mcommerce.fragments.ShopFragment;
import nl.telsarex.mcommerce.models.DatabaseScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Shop tab: categories, subcategories, a paged product list, a product, a cancelled load, and a category the server lacks. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Looks the list up in the view of whatever fragment sits in the content container now, so
	 * callers fetch it again after each navigation instead of keeping an old reference; a missing
	 * fragment or view fails with an exception.
	 */
	private static ListView list(SPTabController tabs, int id) {
		return (ListView) tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(id);
	}

	/** Taps the row whose name text is the given one, as the user would. */
	private static void tap(ListView list, String name) {
		// Each row is built fresh through the adapter instead of being read from the list's
		// children, so rows that are not laid out on screen are found too; rows without a
		// tvCategoryName view are skipped.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView tv = (TextView) row.findViewById(R.id.tvCategoryName);
			if (tv != null && name.equals(tv.getText().toString())) {
				// Passes the row's position and the adapter's item id, so the click listener gets
				// the same arguments a real tap would give.
				list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		// The failure message lists every text in the list, so it shows which names were there
		// instead.
		throw new AssertionError(name + " not in the list: " + AppHost.texts(list));
	}

	private static Fragment shown(SPTabController tabs) {
		// Queued transactions run first; without this, a tap's replacement is still pending and
		// the fragment shown before it would be returned.
		tabs.getSupportFragmentManager().executePendingTransactions();
		return tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** A product row's price and struck-through price, as "price|struck". */
	private static String prices(ListView list, int position) {
		// For position 20 of the second page this yields "€ 14,95|€ 17,95"; an empty
		// struck-through text leaves a trailing bar, as in "€ 17,95|".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tvProductPrice_Overview)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.tvProductSpecialPrice_Overview)).getText();
	}

	@Test
	public void subcategoriesPagedProductsAndAProduct() {
		SPTabController tabs = AppHost.startApp(false);
		// The category list fills asynchronously, so every test waits for the four top categories
		// before any tap.
		AppHost.waitUntil("the top categories", 15000, () -> list(tabs, R.id.lvCategoryOverview).getAdapter().getCount() == 4);
		// The list gives a row the id of the category it shows.
		ListView top = list(tabs, R.id.lvCategoryOverview);
		View row = top.getAdapter().getView(0, null, top);
		// The id text drawn in row 0 must equal the list's item id at position 0, so a row's id
		// and the category it shows cannot drift apart.
		assertEquals(((TextView) row.findViewById(R.id.tvCategoryId)).getText().toString(), String.valueOf(top.getItemIdAtPosition(0)));

		// Shoes opened and left (Back twice) before the first page comes: the page is still kept.
		tap(list(tabs, R.id.lvCategoryOverview), "Schoenen");
		assertTrue(shown(tabs) instanceof CategoryOverviewListFragment);
		// Cancels the loading dialog that the product list opened; neither this nor the Back press
		// after it stops the fetch already started.
		ShadowDialog.getLatestDialog().cancel();
		tabs.onBackPressed();
		assertTrue(shown(tabs) instanceof ShopFragment);
		// Idling the main looper delivers whatever the cancel and Back posted before the fetch is
		// awaited.
		shadowOf(Looper.getMainLooper()).idle();
		final boolean[] fetched = { false };
		// The marker task goes on AsyncTask's serial executor, which runs one task at a time in
		// order, so it runs only after every task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched[0] = true);
		AppHost.waitUntil("the shoes' fetch", 15000, () -> fetched[0]);
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DatabaseScheme.ProductsCategories.CONTENT_URI,
				null, "category_id = 3", null, null)) {
			// Four product links for category 3 in the content provider show that the page was
			// stored even though its screen had gone.
			assertEquals(4, c.getCount());
		}

		tap(list(tabs, R.id.lvCategoryOverview), "Kleding");
		// Kleding has subcategories, so it opens the children fragment, titled with the category's
		// name, instead of a product list.
		assertTrue(shown(tabs) instanceof CategoryChildrenFragment);
		ListView children = list(tabs, android.R.id.list);
		assertEquals("Kleding", ((TextView) shown(tabs).getView().findViewById(R.id.tvCategoryOverviewTitle)).getText().toString());

		// The first page's fetch is held while the screen goes off and on, and then written whole
		// before the list reads it: the rows of a half-written page would show the loading row,
		// which could fetch the next page before this looks.
		PausedExecutorService requests = new PausedExecutorService();
		// From here every AsyncTask is queued on the paused executor and runs only when runAll is
		// called, so the T-shirts fetch is held while the screen pauses and resumes.
		ShadowPausedAsyncTask.overrideExecutor(requests);
		tap(children, "T-shirts");
		assertTrue(shown(tabs) instanceof CategoryOverviewListFragment);
		// The screen goes off and on while the first page loads.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(tabs);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(tabs);
		shadowOf(Looper.getMainLooper()).idle();
		// The override is cleared before the held tasks run, so any task they start is not queued
		// on the paused executor in turn.
		ShadowPausedAsyncTask.overrideExecutor(null);
		requests.runAll();
		// The first page: 20 products and the loading row.
		AppHost.waitUntil("the first page", 15000, () -> list(tabs, android.R.id.list).getAdapter().getCount() == 21);
		ListView products = list(tabs, android.R.id.list);
		View first = products.getAdapter().getView(0, null, products);
		assertEquals("Basic T-shirt wit", ((TextView) first.findViewById(R.id.tvProductName_Overview)).getText().toString());
		assertEquals("€ 14,95", ((TextView) first.findViewById(R.id.tvProductPrice_Overview)).getText().toString());

		// Opened again, the category is fetched again and lists each product once.
		tabs.onBackPressed();
		// Called only for its executePendingTransactions, so the Back press has taken effect
		// before the list is read.
		shown(tabs);
		AppHost.waitUntil("the subcategories", 15000, () -> list(tabs, android.R.id.list).getAdapter().getCount() == 3);
		tap(list(tabs, android.R.id.list), "T-shirts");
		shown(tabs);
		// The loading dialog closing marks the new fetch as done; the count must still be 21 and
		// not 41, so products already stored from the first visit are not listed twice.
		AppHost.waitUntil("the first page again", 15000, () -> !ShadowDialog.getLatestDialog().isShowing());
		products = list(tabs, android.R.id.list);
		assertEquals(21, products.getAdapter().getCount());

		// Scrolling onto the loading row fetches the next page: all 26 (the loading row goes on the next scroll).
		products.getAdapter().getView(20, null, products);
		// 27 = 26 products plus the loading row.
		AppHost.waitUntil("the second page", 15000, () -> list(tabs, android.R.id.list).getAdapter().getCount() == 27);
		// A sale price (121) shows with its price struck; the product after it has none of its own.
		assertEquals("€ 14,95|€ 17,95", prices(products, 20));
		assertEquals("€ 17,95|", prices(products, 21));
		View last = products.getAdapter().getView(25, null, products);
		assertEquals("V-hals T-shirt roze", ((TextView) last.findViewById(R.id.tvProductName_Overview)).getText().toString());

		// Clicking the last row, position 25, opens the detail pager on it.
		products.performItemClick(last, 25, products.getAdapter().getItemId(25));
		DetailFragmentPager pager = AppHost.follow(DetailFragmentPager.class);
		// The pager opens on that product (its title is "position/total"); its page shows the server's details of it.
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(25, viewPager.getCurrentItem());
		// Position 25 is the 26th of 26 products, so its title reads "26/26".
		assertEquals("26/26", ((TitleProvider) viewPager.getAdapter()).getTitle(25));
		// The details stand on a page's INFORMATIE tab.
		AppHost.waitUntil("the product's details", 15000, () -> {
			// Only the pages the ViewPager currently holds as children are searched, so the check
			// waits until one of them shows the product's attribute text.
			for (int i = 0; i < viewPager.getChildCount(); i++) {
				if (AppHost.texts(viewPager.getChildAt(i).findViewById(R.id.llProductAttributes)).contains("KleurRoze")) {
					return true;
				}
			}
			return false;
		});

		// Back, then Up, walk the category stack to the subcategories, then the top categories.
		tabs.onBackPressed();
		assertTrue(shown(tabs) instanceof CategoryChildrenFragment);
		// The home item is the action bar's Up button, which goes back past the subcategories to
		// the top categories.
		shadowOf(tabs).clickMenuItem(android.R.id.home);
		assertTrue(shown(tabs) instanceof ShopFragment);
	}

	@Test
	public void loadingDialogCancelGoesBackToTheCategories() {
		SPTabController tabs = AppHost.startApp(false);
		AppHost.waitUntil("the top categories", 15000, () -> list(tabs, R.id.lvCategoryOverview).getAdapter().getCount() == 4);
		tap(list(tabs, R.id.lvCategoryOverview), "Schoenen");
		assertTrue(shown(tabs) instanceof CategoryOverviewListFragment);
		Dialog loading = ShadowDialog.getLatestDialog();
		ArrayList<View> cancel = new ArrayList<View>();
		// The Cancel button is found by its text in the dialog's window; exactly one match keeps
		// the click unambiguous.
		loading.getWindow().getDecorView().findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, cancel.size());
		cancel.get(0).performClick();
		// Cancel both closes the dialog and pops the product list, leaving the top categories.
		assertTrue(shown(tabs) instanceof ShopFragment);
		assertFalse(loading.isShowing());
	}

	@Test
	public void unknownCategoryShowsTheMessageAndReturnsToTheTabs() {
		SPTabController tabs = AppHost.startApp(false);
		AppHost.waitUntil("the top categories", 15000, () -> list(tabs, R.id.lvCategoryOverview).getAdapter().getCount() == 4);
		// A category the phone still lists after the server dropped it.
		ContentValues values = new ContentValues();
		// Id 99 is a category that is written only to the local table, through the content
		// provider, so the server has no such category.
		values.put("_id", 99);
		values.put("cat_name", "Opgeheven");
		values.put("cat_product_count", 30);
		values.put("cat_parent", 0);
		values.put("cat_order", 9);
		RuntimeEnvironment.getApplication().getContentResolver().insert(DatabaseScheme.Categories.CONTENT_URI, values);
		// A fifth row shows that the observed category list picked up the insert before the tap.
		AppHost.waitUntil("the new row", 15000, () -> list(tabs, R.id.lvCategoryOverview).getAdapter().getCount() == 5);

		tap(list(tabs, R.id.lvCategoryOverview), "Opgeheven");
		AppHost.waitUntil("the message", 15000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Deze categorie bestaat niet (meer).", ShadowToast.getTextOfLatestToast());
		// The shadow application records the start of the tab screen instead of running it.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SPTabController.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("30000", false));
		// The tab screen (singleTop) gets it as a new intent: the Shop tab's categories show again.
		ReflectionHelpers.callInstanceMethod(tabs, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
		assertTrue(shown(tabs) instanceof ShopFragment);
		// The loading dialog opened by the tap must be closed as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
