/*
 * Shows the products of one category from the local database, refreshing them from the server when
 * this category's cache stamp is over an hour old or no rows are stored. A fetch runs in
 * UpdateProductListTask, which parses the JSON through the content resolver and sends a change
 * note on ProductsCategories. CategoryContentObserver is registered in onActivityCreated while no
 * rows are shown; on the first note it closes the progress dialog and queries the rows. The cursor
 * is wrapped in a pagination adapter, and tapping a row opens DetailFragmentPager, whose result
 * adjusts the pagination state.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.adapters.CategoryOverviewPaginationAdapter;
import nl.telsarex.mcommerce.adapters.ProductSimpleCursorAdapter;
import nl.telsarex.mcommerce.handlers.ProductHandler;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.providers.ProductContentProvider;
import nl.telsarex.mcommerce.services.ProductServiceHelper;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.json.JSONException;

public class CategoryOverviewListFragment extends ListFragment implements AdapterView.OnItemClickListener, CategoryOverviewPaginationAdapter.PaginationListener {

	public static final String TAG = "CategoryOverviewListFragment";
	public static final String CATEGORY_COUNT_KEY = "category_product_count";
	public static final String CATEGORY_ID_KEY = "categoryId";
	private static final int DETAILFRAGMENTPAGER_REQUESTCODE = 11;
	private String title;

	private TextView tvCategoryOverviewTitle;
	private ListView lvCategoryOverviewList;

	/**
	 * Static, so shared by all instances; onCreate and onResume both reload it from the arguments
	 * because another instance may have written it in the meantime.
	 */
	public static int CATEGORY_ID;
	private int categoryProductCount;
	private ProductSimpleCursorAdapter mAdapter;

	private ProductContentProvider productCp;

	private Cursor cursor;
	private ProductServiceHelper mProductServiceHelper;
	private CategoryOverviewPaginationAdapter adapterPagination;

	private SPProgressDialog pd;
	/**
	 * Set by the first onChange so that any later change notes are ignored.
	 */
	private boolean hasChanged = false;
	
	
	@Override
	public void onPause() {
		// The service is stopped on pause only on tablets, and only when a helper has been set.
		if(MCommerce_Utils.isTablet(getActivity()) && mProductServiceHelper != null){
			mProductServiceHelper.stopIntentService();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The observer keeps waiting through a pause, so a first page that arrives meanwhile still
		// builds the list.
		if(categoryObserver != null){
			getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(categoryObserver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(getClass().toString(),"onResume");	
		CATEGORY_ID = getArguments().getInt(CATEGORY_ID_KEY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(String.valueOf(getClass()), "onCreate");
		CATEGORY_ID = getArguments().getInt(CATEGORY_ID_KEY);
		categoryProductCount = getArguments().getInt(CATEGORY_COUNT_KEY);
		title = getArguments().getString("title");

		Time currentTime = new Time();
		currentTime.setToNow();
		SharedPreferences cache_prefs = getActivity().getSharedPreferences("MCommercePrefs_cache", Context.MODE_PRIVATE);
		// Keyed by the category id as text; a value of 0 means no fetch has been recorded yet.
		long lastCallTime = cache_prefs.getLong(""+CATEGORY_ID, 0);
		// Age in seconds. A stamp taken at 10:00 and read at 10:30 gives 1800, which keeps the
		// stored rows; read at 11:01 it gives 3660, which starts a fetch.
		long difference = (-lastCallTime + currentTime.toMillis(true)) / 1000;
		if (difference > 3600 || lastCallTime == 0) {
			// Cache expired or missing: fetch the products again
			SharedPreferences.Editor editor = cache_prefs.edit();
			// The stamp is written before the request is sent, so the hour counts from the
			// request, not from its answer.
			editor.putLong(""+ CATEGORY_ID, currentTime.toMillis(true));
			editor.commit();
			startProductServiceHelper();

		} else {
			executeProductQuery();
			// Within the hour, an empty result (for example a category never filled) still
			// triggers a fetch.
			if(cursor.getCount() == 0){
				startProductServiceHelper();
			}
		}
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() >= 1) {
			ActionBarCompat.setDisplayHomeAsUpEnabled(getActivity(), true);
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(getClass().toString(),"onCreateView");

		View view = inflater.inflate(R.layout.fragment_category_overview, container, false);
		tvCategoryOverviewTitle = (TextView) view.findViewById(R.id.tvCategoryOverviewTitle);
		lvCategoryOverviewList = (ListView) view.findViewById(android.R.id.list);
		lvCategoryOverviewList.setSelector(MCommerce_Utils.getInstance().getPressedState());
		lvCategoryOverviewList.setSelection(selectedIndex);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.e(getClass().toString(),"onActivityCreated");
		tvCategoryOverviewTitle.setText(title);	
		lvCategoryOverviewList = getListView();
		categoryObserver = new CategoryContentObserver(new Handler());
		
		// The cursor is null when onCreate took the fetch path, because executeProductQuery did
		// not run there.
		if(cursor == null || (cursor != null && cursor.getCount() == 0)){
			Log.e("CategoryOverviewListFragment","Setting contentobserver");
			getActivity().getApplicationContext().getContentResolver().registerContentObserver(DatabaseScheme.ProductsCategories.CONTENT_URI,true,categoryObserver);
			pd = new SPProgressDialog(this, mProductServiceHelper);
			pd.setMessage(getString(R.string.category_loading));
			pd.show();
		}
		
		// PAGINATION_LIMIT matches the first page requested in startProductServiceHelper.
		setupAdapter(cursor == null ? CategoryOverviewPaginationAdapter.PAGINATION_LIMIT : cursor.getCount());
		lvCategoryOverviewList.setOnItemClickListener(this);
		lvCategoryOverviewList.setSelection(selectedIndex);

	}
	public int selectedIndex = 0;

	private void executeProductQuery(){
		Uri queryUri = DatabaseScheme.Products.CONTENT_URI;
		// getLocalContentProvider returns the provider object only when it runs in this process,
		// and the cast requires a ProductContentProvider. The client is released after the query,
		// but the returned cursor is kept in the field for the adapter.
		ContentProviderClient cp = getActivity().getContentResolver().acquireContentProviderClient(ProductContentProvider.AUTHORITY);
		productCp = (ProductContentProvider) cp.getLocalContentProvider();
		// Joins products to their category links and keeps only the rows for CATEGORY_ID, which is
		// passed as text.
		cursor = productCp.rawQuery(queryUri,
				"SELECT products._id,products.product_name,products.product_formatted_price,products.product_formatted_special_price,products.product_image "
				+ "FROM products JOIN products_categories ON products._id = products_categories.product_id WHERE category_id = ? ",
				""+CATEGORY_ID );
		cp.release();
	}

	private void startProductServiceHelper(){
		// The first page is rows 0 to 20. UpdateProductListTask fetches it, so that a category the
		// server no longer knows (30000) reaches onFailure. It starts once onActivityCreated has
		// registered the observer that waits for its rows.
		final String url = getString(R.string.base_url) + "categories/" + CATEGORY_ID
				+ "/products/?access_token=token_replacement&start=0&limit=20";
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				new UpdateProductListTask().execute(url);
			}
		});
	}

	/**
	 * The start value tells the pagination adapter how many rows count as loaded. The product
	 * adapter beneath it may hold a null cursor until the observer runs the query.
	 */
	private void setupAdapter(int startvalue){
		mAdapter = new ProductSimpleCursorAdapter(getActivity(), R.layout.row_product_overview, cursor,
				new String[] { "product_image", "product_name", "product_formatted_price", "product_formatted_special_price" },
				new int[] { R.id.ivProductImage_Overview, R.id.tvProductName_Overview, R.id.tvProductPrice_Overview,
						R.id.tvProductSpecialPrice_Overview });
		
		adapterPagination = new CategoryOverviewPaginationAdapter(this.getActivity(), 
				mAdapter, CATEGORY_ID, categoryProductCount, startvalue);
		adapterPagination.setOnPaginationListener(this);
		setListAdapter(adapterPagination);	
	}

	@Override
	public void onItemClick(AdapterView<?> l, View view, int position, long id) {
		// The adapter is handed over through a static field so that the pager shows the same rows.
		MCommerce_Utils.tempAdapter = mAdapter;

		Intent intent = new Intent();
		intent.putExtra("selectedindex", position);
		intent.putExtra(CATEGORY_ID_KEY, CATEGORY_ID);
		intent.putExtra(CATEGORY_COUNT_KEY, categoryProductCount);
		intent.setClass(getActivity(), DetailFragmentPager.class);

		startActivityForResult(intent, DETAILFRAGMENTPAGER_REQUESTCODE);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_act);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 counts as one product removed, whatever the request code: the count
		// drops by one and the adapter records the deletion. Any other non-cancelled result from
		// the pager restarts paging at its "adapterCount", so 40 gives a start value of 40, or 0
		// when the extra is missing.
		if (resultCode == 1){
			categoryProductCount--;
			adapterPagination.setDeletedAmount();
			adapterPagination.setCategoryProductCount(categoryProductCount);
		}else if (resultCode != Activity.RESULT_CANCELED && requestCode == DETAILFRAGMENTPAGER_REQUESTCODE) {
			Log.e(TAG, "Setting resultValue = " + data.getIntExtra("adapterCount", 0));
			int restartValue = data.getIntExtra("adapterCount", 0);
			adapterPagination.setStartValue(restartValue);

		}	

	}

	@Override
	public void onFailure(final String contentFromUrl) {
		// onFailure is reached from UpdateProductListTask on a worker thread, so the toast is
		// posted to the UI thread. When the list was already left before the answer came, nothing
		// is shown or started.
		if (getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(getActivity(), MCommerce_Utils.getRequestResult(contentFromUrl), Toast.LENGTH_LONG).show();
			}
		});

		// This start runs at once on the calling thread, not inside the posted runnable. CLEAR_TOP
		// brings an SPTabController already in the task to the front and closes the activities
		// above it.
		Intent intent = new Intent(getActivity(), SPTabController.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("30000", true);
		startActivity(intent);
	}


	private CategoryContentObserver categoryObserver;
	/**
	 * Receives change notes for ProductsCategories and its descendants. Its Handler is created on
	 * the main thread in onActivityCreated, so onChange runs there.
	 */
	public class CategoryContentObserver extends ContentObserver{
		public CategoryContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			// Returning true keeps notes caused by this observer itself from being filtered out.
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Only the first note acts: the observer unregisters itself and closes the dialog. If
			// no rows were queried before, it queries now and rebuilds both adapters.
			if(!hasChanged){
				getActivity().getContentResolver().unregisterContentObserver(categoryObserver);
				pd.dismiss();
				hasChanged = true;

				Log.e("CategoryOverviewListFragment","STOPPING");

				
				if(cursor == null){
					// Inside this branch cursor is null, so the start value is always PAGINATION_LIMIT.
					int startValue = (cursor == null) ? CategoryOverviewPaginationAdapter.PAGINATION_LIMIT :cursor.getCount();
					executeProductQuery();
					setupAdapter(startValue);
				}
			}

		}

	}


	
	public class UpdateProductListTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			// Runs off the main thread. A response containing "30000" anywhere in its text goes to
			// onFailure, and any other response is parsed as product JSON.
			String databaseResultAsJson = NetworkUtil.getContentFromUrl(params[0]);
			if(databaseResultAsJson.contains("30000")){
				onFailure(databaseResultAsJson);
			}
			else{
				try {
					// The first page is a full sync, so the category holds exactly what the server
					// returns; the change note wakes the observer when no link changed. The app's
					// resolver serves also when the list was left before the answer came.
					ProductHandler.parseAllProducts(databaseResultAsJson, MCommerce_Utils.getInstance().getContentResolver());
					MCommerce_Utils.getInstance().getContentResolver().notifyChange(DatabaseScheme.ProductsCategories.CONTENT_URI, null);
				} catch (JSONException e) {
					// A parse error is only printed, and in that case no change note is sent.
					e.printStackTrace();
				}	
			}
			return null;
		}
	}
	
}
