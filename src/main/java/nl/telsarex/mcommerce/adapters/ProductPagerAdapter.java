/*
 * Pages through a category's products, one DetailFragment per position, with the page count taken
 * from the products cursor adapter. When the pager asks for the last loaded page, it builds a
 * request for the next batch of 20 and runs it in ExtendPagerTask, which shows a progress dialog,
 * fetches the products and inserts them through the content resolver, then dismisses the dialog.
 * Page titles show the position out of the category's total product count.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.R;
import com.viewpagerindicator.TitleProvider;

import nl.telsarex.mcommerce.fragments.DetailFragment;
import nl.telsarex.mcommerce.handlers.ProductHandler;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.json.JSONException;

public class ProductPagerAdapter extends FragmentStatePagerAdapter implements
		TitleProvider {

	private int mCategoryId;
	/**
	 * Total products in the category, used to stop paging and in the titles; getCount uses only
	 * the loaded rows.
	 */
	private int mCategoryProductCount;
	private ProductSimpleCursorAdapter products;
	private Context mContext;

	public ProductPagerAdapter(Context context, FragmentManager fm,
			int categoryProductsCount, int categoryId, ProductSimpleCursorAdapter products) {
		super(fm);

		this.mCategoryProductCount = categoryProductsCount;
		this.mCategoryId = categoryId;
		this.mContext = context;
		this.products = products;
	}

	@Override
	public Fragment getItem(int position) {
		// Asking for the last loaded page starts fetching the next batch, unless it is the
		// category's last product. Example: with 20 loaded, position 19 requests start=20&limit=20.
		if ((position + 1) == getCount() && (position + 1) != mCategoryProductCount) {
			// Extend paging
			StringBuilder requestUrl = new StringBuilder();
			requestUrl.append(mContext.getString(R.string.base_url));
			requestUrl.append("categories");
			requestUrl.append("/");
			requestUrl.append(mCategoryId);
			requestUrl.append("/");
			requestUrl.append("products");
			requestUrl.append("/");
			requestUrl.append("?access_token=token_replacement");
			requestUrl.append("&start=");
			// The start offset is the number of pages already loaded, so the next batch follows on
			// without overlap.
			requestUrl.append(getCount());
			requestUrl.append("&limit=");
			requestUrl.append(20);

			new ExtendPagerTask(mContext).execute(requestUrl.toString());
		}

		return DetailFragment.newInstance(position);

	}

	@Override
	public int getCount() {
		
		// Without a products adapter the pager has no pages.
		return products == null ? 0 : products.getCount();
	}
	
	@Override
	public String getTitle(int pos) {
		StringBuilder title = new StringBuilder();
		// Positions count from 0 and titles from 1: page 0 of 57 products reads "1/57".
		title.append(pos + 1);
		title.append("/");
		title.append(mCategoryProductCount);
		return title.toString();
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the network work in
	 * doInBackground, so the dialog covers the whole fetch.
	 */
	private class ExtendPagerTask extends AsyncTask<String, Void, Void> {

		private SPProgressDialog mProgressDialog;
		private Context mContext;

		public ExtendPagerTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// Show progress dialog and wait
			super.onPreExecute();
			mProgressDialog = new SPProgressDialog(mContext);
			mProgressDialog.setMessage(mContext
					.getString(R.string.product_loading));
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			final String requestUrl = params[0];

			try {
				String contentFromUrl = NetworkUtil.getContentFromUrl(requestUrl);
				ProductHandler.parseAndInsertProducts(contentFromUrl, mContext.getContentResolver());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
		}

	}

}
