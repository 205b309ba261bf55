/*
 * Builds the home screen: a horizontal Gallery of top-level categories (cat_parent = 0) read from
 * the categories content provider, above a banner ViewPager with a circle indicator. onCreate
 * registers a content observer on the categories URI, starts the category intent service and
 * starts a BannerService that reports to onBannerResult. onActivityCreated loads the category
 * cursor and maps each category id to its row; when the data changes, the observer swaps a fresh
 * cursor into the same adapter. Category taps and category banners go through showNewCategory,
 * which records currentCategory and asks the SPTabController host to load it; product and
 * content-page banners start their own activities.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import nl.telsarex.mcommerce.activities.DetailActivity;
import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.adapters.BannerSlideAdapter;
import nl.telsarex.mcommerce.adapters.CategorySimpleCursorAdapter;
import nl.telsarex.mcommerce.adapters.ProductSlideAdapter;
import nl.telsarex.mcommerce.models.Banner;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.services.BannerService;
import nl.telsarex.mcommerce.services.CategoryServiceHelper;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class HomeFragment extends Fragment implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, View.OnClickListener, BannerService.BannerListener {
	public static final String TAG = "CategoriesSampleActivity";
	private Gallery lvCategories;
	protected TextView tvCoverFlowTitle;
	protected ProductSlideAdapter productSlideAdapter;
	protected TextView tvHomeProductName;
	protected TextView tvCategoryTitle;
	protected DetailFragmentPager newFragment;
	private String titleString = "";
	/**
	 * Cursor owned by initCategoriesListView; it is closed when the list reloads and in onDestroy.
	 */
	private Cursor cursor;
	/**
	 * 0 until a category has been opened; initCategoriesListView uses it to scroll back near that
	 * row.
	 */
	private int currentCategory = 0;
	private CategoryServiceHelper categoryServiceHelper;
	private Handler handler;
	private CategorySimpleCursorAdapter mAdapter;
	/**
	 * Starts at -1 so the first tablet tap never counts as a repeat of the current category.
	 */
	private int selectedPosition = -1;
	private Handler handlerCategory;
	private MyContentObserver observer;
	/**
	 * Kept apart from cursor so the observer can close and replace its own cursor without touching
	 * the one the first load opened.
	 */
	private Cursor observerCursor;
	private ViewPager mViewPagerBanner;
	private CirclePageIndicator mIndicator;
	private BannerSlideAdapter mBannerSlideAdapter;
	/**
	 * Holds the last banner result so a recreated view can fill its pager at once.
	 */
	private Banner[] arrayBanners;
	/**
	 * Maps category _id to Gallery row. It is never cleared, so ids from earlier loads stay unless
	 * a later load overwrites them, and the observer does not rebuild it.
	 */
	private HashMap<Integer, Integer> CATEGORY_POSITION;
	private ProgressBar mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		CATEGORY_POSITION = new HashMap<Integer, Integer>();
		handlerCategory = new Handler();
		// A Handler made here binds to the thread running onCreate, so onChange is delivered on
		// that thread.
		observer = new MyContentObserver(handlerCategory);
		// With notifyForDescendants set to true, a change to any URI under the categories URI also
		// fires the observer.
		getActivity()
				.getContentResolver()
				.registerContentObserver(DatabaseScheme.Categories.CONTENT_URI, true,
						observer);
		categoryServiceHelper = new CategoryServiceHelper(getActivity());
		categoryServiceHelper.startIntentService(CategoryServiceHelper.GET_ALL_CATEGORIES);
		BannerService service = new BannerService(getActivity());
		service.setBannerListener(this);
		service.execute();

	}

	@Override
	public void onDestroy() {
		// Unregisters first so no onChange can swap in a new cursor while the cursors are being
		// closed.
		getActivity().getContentResolver().unregisterContentObserver(observer);
		if (cursor != null) cursor.close();
		if (observerCursor != null) observerCursor.close();
		Log.e(this.getTag(), "homefragment onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(this.getTag(), "homefragment onpause");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void refreshCategoriesListView() {
		initCategoriesListView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("" + String.valueOf(getClass()), "onCreateView");

		View v = inflater.inflate(R.layout.fragment_home, container, false);
		lvCategories = (Gallery) v.findViewById(R.id.lvCategoryList);
		mViewPagerBanner = (ViewPager) v.findViewById(R.id.viewPagerBanner);
		mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicatorBanner);
		mProgressBar = (ProgressBar) v.findViewById(R.id.pbHomeBanner);
		mProgressBar.setVisibility(View.VISIBLE);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Banners keep a 0.625 height-to-width ratio; for example, a width of 1080 px gives a
		// height of 675.
		double height = (double) width * 0.625;
		// arrayBanners is already set if the banner reply arrived before this view was
		// (re)created; otherwise the adapter starts empty until onBannerResult.
		if (arrayBanners != null) {
			mBannerSlideAdapter = new BannerSlideAdapter(getActivity()
					.getApplicationContext(), new ArrayList<Banner>(
					Arrays.asList(arrayBanners)), this, width, (int) height);
		} else {
			mBannerSlideAdapter = new BannerSlideAdapter(getActivity()
					.getApplicationContext(), null, this, width, (int) height);
		}
		mViewPagerBanner.setAdapter(mBannerSlideAdapter);
		// Sets the pager's size directly on its layout params so it matches the size given to the
		// adapter.
		mViewPagerBanner.getLayoutParams().height = (int) height;
		mViewPagerBanner.getLayoutParams().width = width;
		mIndicator.setViewPager(mViewPagerBanner);
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("" + String.valueOf(getClass()), "onActivityCreated");
		lvCategories.setOnItemClickListener(this);
		initCategoriesListView();

	}

	/**
	 * Calls loadInBackground directly, so the query runs on the calling thread instead of through
	 * a LoaderManager.
	 */
	public void initCategoriesListView() {
		CursorLoader cursorLoader = new CursorLoader(
				getActivity(),
				DatabaseScheme.Categories.CONTENT_URI,
				null, "cat_parent = ?", new String[] { "0" }, "cat_order ASC, cat_name ASC");

		// Closes the previous cursor before replacing it so repeated refreshes do not leave
		// cursors open.
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		cursor = cursorLoader.loadInBackground();
		int i = 0;
		// Records each row's position; for example, ids in the order 12, 5, 30 give {12:0, 5:1,
		// 30:2}. The cursor ends past the last row, and the adapter repositions it itself.
		while (cursor.moveToNext()) {
			CATEGORY_POSITION.put(cursor.getInt(cursor.getColumnIndex("_id")),
					i);
			i++;
		}
		mAdapter = new CategorySimpleCursorAdapter(getActivity(),
				R.layout.row_home_categories, cursor, new String[] {
						"cat_name", "_id", "cat_product_count", "cat_image" },
				new int[] { R.id.tvCategoryName, R.id.tvCategoryId,
						R.id.tvCategoryProductCount, R.id.ivCategoryImage });
		lvCategories.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// When there are at least two categories, the second row is selected first.
		if (mAdapter.getCount() > 1) {
			lvCategories.setSelection(1);
		}

		// After a top-level category was opened, the selection lands four rows before it; for
		// example, position 10 selects 6. A subcategory has no row here.
		if (currentCategory != 0 && CATEGORY_POSITION.containsKey(currentCategory)) {
			lvCategories.setSelection(CATEGORY_POSITION.get(currentCategory) - 4);
		}
	}

	@Override
	public void onClick(View v) {
		// Acts on the banner at the page currently shown, whichever page's view was clicked.
		Banner selectedBanner = mBannerSlideAdapter.getItem(mViewPagerBanner
				.getCurrentItem());
		String itemType = selectedBanner.getItemType();
		if (itemType.equals("category")) {
			// Looks up the category row by the banner's item id to get its name and product count;
			// a category not (yet) in the table opens nothing.
			Cursor cursor = getActivity()
					.getContentResolver()
					.query(DatabaseScheme.Categories.CONTENT_URI,
							null, "_id = " + selectedBanner.getItemId(),
							null, null);
			if (cursor.moveToNext())
				showNewCategory(selectedBanner.getItemId(), cursor.getString(cursor
						.getColumnIndex("cat_name")), cursor.getString(cursor
						.getColumnIndex("cat_product_count")));
			cursor.close();
		} else if (itemType.equals("product")) {
			Intent intent = new Intent(getActivity(), DetailActivity.class);
			// The banner's item id must be numeric here, otherwise parseInt throws
			// NumberFormatException.
			intent.putExtra("productId",
					Integer.parseInt(selectedBanner.getItemId()));
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.slide_in_right, R.anim.zoom_exit_act);
		} else if (itemType.equals("contentpage")) {
			Intent intent = new Intent(getActivity(),
					WrapperSinglePaneActivity.class);
			intent.putExtra("fragment_class", WrapperSinglePaneActivity.CONTENT_PAGE);
			intent.putExtra("content_id",
					Integer.parseInt(selectedBanner.getItemId()));
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.slide_in_right, R.anim.zoom_exit_act);
		}
	}

	/**
	 * The host activity must be an SPTabController, otherwise the cast throws.
	 */
	private void showNewCategory(final String categoryId,
			final String categoryTitle, final String productCount) {
		titleString = categoryTitle;
		// Remembered so a later reload of the list can scroll back near this category.
		currentCategory = Integer.parseInt(categoryId);
		((SPTabController) getActivity()).loadCategory(
				Integer.parseInt(categoryId), titleString, productCount, true);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v,
			final int position, long id) {

		// Posting defers the work until the current click dispatch has finished.
		handler.post(new Runnable() {

			@Override
			public void run() {

				if (parent.getId() == R.id.lvCategoryList) {
					// On a tablet, tapping the already selected category only logs; on a phone
					// every tap loads the category again.
					if (MCommerce_Utils.isTablet(getActivity())
							&& selectedPosition == position) {
						Log.e(TAG,
								"2x zelfde cat::: clicked cat:" + position
										+ " current cat:" + selectedPosition);
					} else {
						if (MCommerce_Utils.isTablet(getActivity())) {
							// App style selection
							for (int i = 0; parent.getChildCount() > i; i++) {
								parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
							}
							v.setBackgroundDrawable(MCommerce_Utils.getInstance()
									.getPressedState());
							v.setPadding(10, 10, 10, 10);
						}
						// Reads id, name and product count back from the row's TextViews, which
						// the adapter fills from _id, cat_name and cat_product_count.
						TextView tv = (TextView) v
								.findViewById(R.id.tvCategoryId);
						String titleString = ((TextView) v
								.findViewById(R.id.tvCategoryName)).getText()
								.toString();
						String productCount = ((TextView) v
								.findViewById(R.id.tvCategoryProductCount))
								.getText().toString();

						// Updated only when a category is actually loaded, so the repeat check
						// compares against the last category opened.
						selectedPosition = position;
						showNewCategory(tv.getText().toString(), titleString,
								productCount);
					}
				}
			}
		});
	}

	class MyContentObserver extends ContentObserver {

		public MyContentObserver(Handler notificationHandler) {
			super(notificationHandler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			// Also reports changes made by this process, so updates written by the category
			// service refresh the Gallery.
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Log.e("" + String.valueOf(getClass()), "Homefragment onchange");

			// getInstance serves as the Context for the query, so nothing reloads while it is
			// null.
			if (MCommerce_Utils.getInstance() != null) {
				CursorLoader cursorLoader = new CursorLoader(
						MCommerce_Utils.getInstance(),
						DatabaseScheme.Categories.CONTENT_URI,
						null, "cat_parent = ?", new String[] { "0" }, "cat_order ASC, cat_name ASC");

				if (observerCursor != null) {
					if (!observerCursor.isClosed()) {
						observerCursor.close();
					}
				}
				// Runs the query synchronously on the handler's thread.
				observerCursor = cursorLoader.loadInBackground();
				// swapCursor hands back the previous cursor without closing it, so the first
				// cursor stays in cursor until onDestroy.
				mAdapter.swapCursor(observerCursor);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onBannerResult(Banner[] result) {
		// A null result clears the pager's banners rather than keeping the old ones.
		arrayBanners = result;
		if (arrayBanners == null) {
			mBannerSlideAdapter.setBanners(null);
		} else {
			mBannerSlideAdapter.setBanners(new ArrayList<Banner>(Arrays
					.asList(arrayBanners)));
		}
		mBannerSlideAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		// INVISIBLE keeps the bar's space in the layout so the banner area does not shift.
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Starts the same full category fetch as onCreate, with a new helper for the current activity.
	 */
	public void startCategoryService() {
		categoryServiceHelper = new CategoryServiceHelper(getActivity());
		categoryServiceHelper.startIntentService(CategoryServiceHelper.GET_ALL_CATEGORIES);
	}
}
