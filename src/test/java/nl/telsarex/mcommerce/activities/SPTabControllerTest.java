package nl.telsarex.mcommerce.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.fragments.CategoryChildrenFragment;
import nl.telsarex.mcommerce.fragments.CategoryOverviewListFragment;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.structs.SPTabsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped category opens its subcategories when it has any, else its product list, on the Shop tab's stack. */
@RunWith(RobolectricTestRunner.class)
public class SPTabControllerTest {

	private static void category(int id, int parent) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("cat_name", "c" + id);
		values.put("cat_product_count", 3);
		values.put("cat_parent", parent);
		RuntimeEnvironment.getApplication().getContentResolver().insert(DatabaseScheme.Categories.CONTENT_URI, values);
	}

	@Test
	public void loadCategoryChoosesChildrenOrProducts() {
		category(1, 0);
		category(2, 1);
		// Tabs as MCommerceActivity passes them, with empty fragments so nothing goes to the network.
		SPTabsList tabsList = new SPTabsList();
		List<SPTabsList.SPTabLayoutStruct> tabs = new ArrayList<SPTabsList.SPTabLayoutStruct>();
		tabs.add(tabsList.new SPTabLayoutStruct(Fragment.class, "Home", "Home", 0, 0, R.id.tvTabTitle, R.layout.tabview, R.id.tab1));
		tabs.add(tabsList.new SPTabLayoutStruct(Fragment.class, "Shop", "Shop", 0, 0, R.id.tvTabTitle, R.layout.tabview, R.id.realtabcontent));
		tabsList.setTabs(tabs);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPTabController.class)
				.putExtra("tabsList", tabsList).putExtra("isTabAtTop", true);
		SPTabController activity = Robolectric.buildActivity(SPTabController.class, intent).create().get();
		FragmentManager fm = activity.getSupportFragmentManager();

		activity.loadCategory(1, "c1", "3", true);
		fm.executePendingTransactions();
		Fragment shown = fm.findFragmentById(R.id.realtabcontent);
		assertTrue(shown instanceof CategoryChildrenFragment);
		assertEquals(1, shown.getArguments().getInt("categoryId"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.realtabcontent).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tab1).getVisibility());

		activity.loadCategory(2, "c2", "3", false);
		fm.executePendingTransactions();
		shown = fm.findFragmentById(R.id.realtabcontent);
		assertTrue(shown instanceof CategoryOverviewListFragment);
		assertEquals(3, shown.getArguments().getInt("category_product_count"));
		assertEquals(2, fm.getBackStackEntryCount());

		// Back walks the stack: the children list shows again.
		activity.onBackPressed();
		fm.executePendingTransactions();
		assertTrue(fm.findFragmentById(R.id.realtabcontent) instanceof CategoryChildrenFragment);
	}
}
