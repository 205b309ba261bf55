/*
 * Starts the app in the free package and checks the Home tab after the server's banners and
 * categories have loaded. It taps the first banner and checks the Shop tab's fragment and its
 * arguments. It then recreates Home's view, deletes the banner's category from the local database,
 * and checks that a second tap adds no back-stack entry. Every wait goes through AppHost so
 * loading runs between checks.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.fragments.CategoryOverviewListFragment;
import nl.telsarex.mcommerce.models.DatabaseScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Home tab from the app's start: the server's banners and categories, and a banner tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Test
	public void homeShowsBannersAndCategoriesAndACategoryBannerOpensItsProducts() {
		SPTabController tabs = AppHost.startApp(false);
		// Home is the fragment in the tab1 container.
		View home = tabs.getSupportFragmentManager().findFragmentById(R.id.tab1).getView();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerBanner);
		final Gallery gallery = (Gallery) home.findViewById(R.id.lvCategoryList);
		// The stub server provides 3 banners and 4 categories; both adapters must reach those
		// counts.
		AppHost.waitUntil("banners and categories", 15000,
				() -> pager.getAdapter().getCount() == 3 && gallery.getAdapter().getCount() == 4);
		assertTrue(AppHost.texts(gallery).startsWith("Kleding\n"));
		assertTrue(home.findViewById(R.id.indicatorBanner) instanceof CirclePageIndicator);
		// The banner image is the first child of the pager's first page.
		final ImageView banner = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		// The image is loaded after the adapter is filled, so it is waited for separately.
		AppHost.waitUntil("a banner image", 10000, () -> banner.getDrawable() != null);

		// The first banner points at category 11 (T-shirts): the Shop tab opens its product list.
		pager.setCurrentItem(0);
		banner.performClick();
		// Runs the banner's fragment transaction now, so the Shop fragment is in place for the
		// checks below.
		tabs.getSupportFragmentManager().executePendingTransactions();
		Fragment shown = tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertTrue(String.valueOf(shown), shown instanceof CategoryOverviewListFragment);
		assertEquals(11, shown.getArguments().getInt("categoryId"));
		// The product count is passed as an argument along with the category id.
		assertEquals(26, shown.getArguments().getInt("category_product_count"));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.realtabcontent).getVisibility());

		// Home's view is made again after that subcategory was opened: it shows the categories again.
		FragmentManager fm = tabs.getSupportFragmentManager();
		Fragment homeFragment = fm.findFragmentById(R.id.tab1);
		// Detach and attach take the fragment through view destruction and creation, so getView()
		// below returns a new view.
		fm.beginTransaction().detach(homeFragment).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(homeFragment).commit();
		fm.executePendingTransactions();
		final ViewPager newPager = (ViewPager) homeFragment.getView().findViewById(R.id.viewPagerBanner);
		// The recreated view shows all 4 categories at once, with no wait.
		assertEquals(4, ((Gallery) homeFragment.getView().findViewById(R.id.lvCategoryList)).getAdapter().getCount());

		// A category banner whose category the phone does not hold (yet) opens nothing.
		RuntimeEnvironment.getApplication().getContentResolver().delete(DatabaseScheme.Categories.CONTENT_URI, "_id = ?", new String[] { "11" });
		AppHost.waitUntil("the banners", 10000, () -> newPager.getChildCount() > 0);
		// The back-stack depth before the tap; the same depth after it means the tap started no
		// transaction.
		int opened = fm.getBackStackEntryCount();
		((ViewGroup) newPager.getChildAt(0)).getChildAt(0).performClick();
		fm.executePendingTransactions();
		assertEquals(opened, fm.getBackStackEntryCount());
	}
}
