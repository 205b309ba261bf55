package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.fragments.CategoryOverviewListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Home tab from the app's start: the server's banners and categories, and a banner tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Test
	public void homeShowsBannersAndCategoriesAndACategoryBannerOpensItsProducts() {
		SPTabController tabs = AppHost.startApp(false);
		View home = tabs.getSupportFragmentManager().findFragmentById(R.id.tab1).getView();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerBanner);
		final Gallery gallery = (Gallery) home.findViewById(R.id.lvCategoryList);
		AppHost.waitUntil("banners and categories", 15000,
				() -> pager.getAdapter().getCount() == 3 && gallery.getAdapter().getCount() == 4);
		assertTrue(AppHost.texts(gallery).startsWith("Kleding\n"));
		assertTrue(home.findViewById(R.id.indicatorBanner) instanceof CirclePageIndicator);
		final ImageView banner = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		AppHost.waitUntil("a banner image", 10000, () -> banner.getDrawable() != null);

		// The first banner points at category 11 (T-shirts): the Shop tab opens its product list.
		pager.setCurrentItem(0);
		banner.performClick();
		tabs.getSupportFragmentManager().executePendingTransactions();
		Fragment shown = tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertTrue(String.valueOf(shown), shown instanceof CategoryOverviewListFragment);
		assertEquals(11, shown.getArguments().getInt("categoryId"));
		assertEquals(26, shown.getArguments().getInt("category_product_count"));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.realtabcontent).getVisibility());
	}
}
