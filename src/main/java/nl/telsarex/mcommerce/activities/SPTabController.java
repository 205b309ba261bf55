package nl.telsarex.mcommerce.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.actionbar.ActionBarActivity;
import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.fragments.CategoryChildrenFragment;
import nl.telsarex.mcommerce.fragments.CategoryOverviewListFragment;
import nl.telsarex.mcommerce.fragments.HomeFragment;
import nl.telsarex.mcommerce.fragments.PaymentMethodFragment;
import nl.telsarex.mcommerce.fragments.ShopFragment;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.structs.SPTabsList;

/**
 * The tab screen. The tabs come from the "tabsList" extra (Home and Shop when it is absent), each
 * with its fragment in its own container. Categories open in the Shop tab's container on the back
 * stack, which Up and Back walk back through. The tab strip is a plain row of the tabs' indicators;
 * the selected tab's container shows, the others are gone.
 */
public class SPTabController extends ActionBarActivity implements FragmentManager.OnBackStackChangedListener {

	public static final String TABS_LIST = "tabsList";
	public static final String IS_TAB_AT_TOP = "isTabAtTop";
	/** Extra of the re-entry after a category turned out not to exist. */
	public static final String CATEGORY_NOT_FOUND = "30000";

	private ViewGroup mTabStrip;
	private int mCurrentTab;
	private List<SPTabsList.SPTabLayoutStruct> mTabs;
	/** The tab whose container holds the category back stack. */
	private int mShopTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		SPTabsList tabsList = (SPTabsList) intent.getSerializableExtra(TABS_LIST);
		mTabs = tabsList != null ? tabsList.getTabs() : defaultTabs();
		boolean isTabAtTop = intent.getBooleanExtra(IS_TAB_AT_TOP, true);
		setContentView(isTabAtTop ? R.layout.fragment_tabs_top : R.layout.fragment_tabs_bottom);

		mTabStrip = (ViewGroup) findViewById(android.R.id.tabs);
		LayoutInflater inflater = LayoutInflater.from(this);
		mShopTab = mTabs.size() - 1;
		for (int i = 0; i < mTabs.size(); i++) {
			SPTabsList.SPTabLayoutStruct tab = mTabs.get(i);
			View indicator = inflater.inflate(tab.getTabLayoutResource(), mTabStrip, false);
			((TextView) indicator.findViewById(tab.getTabTextViewResource())).setText(tab.getTabTitle());
			if (tab.getTabImageResource() != 0) {
				((ImageView) indicator.findViewById(tab.getTabImageViewResource())).setImageResource(tab.getTabImageResource());
			}
			final int index = i;
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			mTabStrip.addView(indicator);
			if (tab.getTabFragmentLayout() == R.id.realtabcontent) {
				mShopTab = i;
			}
		}

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
			for (SPTabsList.SPTabLayoutStruct tab : mTabs) {
				ft.add(tab.getTabFragmentLayout(), Fragment.instantiate(this, tab.getTabFragmentClass().getName()), tab.getTabSpecName());
			}
			ft.commit();
		}
		setCurrentTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("currentTab", 0));
		fm.addOnBackStackChangedListener(this);

		handleReentry(intent);
	}

	/** Shows the tab's container and marks its indicator selected; the other containers are gone. */
	private void setCurrentTab(int index) {
		mCurrentTab = index;
		for (int i = 0; i < mTabs.size(); i++) {
			findViewById(mTabs.get(i).getTabFragmentLayout()).setVisibility(i == index ? View.VISIBLE : View.GONE);
			mTabStrip.getChildAt(i).setSelected(i == index);
		}
	}

	/** The tabs MCommerceActivity builds. */
	private List<SPTabsList.SPTabLayoutStruct> defaultTabs() {
		SPTabsList tabsList = new SPTabsList();
		List<SPTabsList.SPTabLayoutStruct> tabs = new ArrayList<SPTabsList.SPTabLayoutStruct>();
		tabs.add(tabsList.new SPTabLayoutStruct(HomeFragment.class, "Home", "Home", 0, 0, R.id.tvTabTitle, R.layout.tabview, R.id.tab1));
		tabs.add(tabsList.new SPTabLayoutStruct(ShopFragment.class, "Shop", "Shop", 0, 0, R.id.tvTabTitle, R.layout.tabview, R.id.realtabcontent));
		return tabs;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentTab", mCurrentTab);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleReentry(intent);
	}

	/** The CLEAR_TOP re-entries: a finished order, or a category the server does not know. */
	private void handleReentry(Intent intent) {
		if (intent.getBooleanExtra(PaymentMethodFragment.ORDER_DID_SUCCEED, false)) {
			new AlertDialog.Builder(this).setMessage(R.string.thanks_for_ordering)
					.setPositiveButton(android.R.string.ok, null).show();
		}
		if (intent.getBooleanExtra(CATEGORY_NOT_FOUND, false)) {
			FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
			}
			Fragment home = fm.findFragmentById(R.id.tab1);
			if (home instanceof HomeFragment) {
				((HomeFragment) home).startCategoryService();
			}
		}
	}

	/**
	 * Opens a category in the Shop tab: its subcategories when it has any, else its products.
	 * productCount is the text of the row's count view.
	 */
	public void loadCategory(int categoryId, String title, String productCount, boolean fromHome) {
		if (fromHome) {
			setCurrentTab(mShopTab);
		}
		int count;
		try {
			count = Integer.parseInt(productCount.trim());
		} catch (NumberFormatException e) {
			count = 0;
		}

		Fragment fragment = hasChildren(categoryId) ? new CategoryChildrenFragment() : new CategoryOverviewListFragment();
		Bundle args = new Bundle();
		args.putInt(CategoryOverviewListFragment.CATEGORY_ID_KEY, categoryId);
		args.putInt(CategoryOverviewListFragment.CATEGORY_COUNT_KEY, count);
		args.putString("title", title);
		fragment.setArguments(args);

		getSupportFragmentManager().beginTransaction()
				.replace(mTabs.get(mShopTab).getTabFragmentLayout(), fragment)
				.addToBackStack(null)
				.commit();
	}

	private boolean hasChildren(int categoryId) {
		Cursor cursor = getContentResolver().query(DatabaseScheme.Categories.CONTENT_URI, new String[] { "_id" },
				"cat_parent = ?", new String[] { String.valueOf(categoryId) }, null);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onBackStackChanged() {
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, getSupportFragmentManager().getBackStackEntryCount() > 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			popShopStack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (!popShopStack()) {
			finish();
		}
	}

	/** Shows the Shop tab one step back; false when its stack is empty. */
	private boolean popShopStack() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() == 0) {
			return false;
		}
		setCurrentTab(mShopTab);
		fm.popBackStack();
		return true;
	}
}
