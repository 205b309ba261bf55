/*
 * Runs one paginated product search off the UI thread and hands the matches to a listener as a
 * cursor. The constructor builds the search URL prefix from the base_url resource.
 * setStartDelimeter picks the page offset, and it must be called before execute because
 * doInBackground reads it. The background step fetches and parses the results into a MatrixCursor,
 * and onPostExecute passes that cursor to the listener on the UI thread. The context must be a
 * SearchableActivity, because the total hit count is pushed back to it during parsing.
 */
package nl.telsarex.mcommerce.services;

import static nl.telsarex.mcommerce.services.ServiceContract.ACCESS_TOKEN_AMP;
import static nl.telsarex.mcommerce.services.ServiceContract.ERROR;
import static nl.telsarex.mcommerce.services.ServiceContract.REQUEST_LIMIT;
import static nl.telsarex.mcommerce.services.ServiceContract.REQUEST_START;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.viewpagerindicator.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.telsarex.mcommerce.activities.SearchableActivity;
import nl.telsarex.mcommerce.handlers.SearchHandler;
import nl.telsarex.mcommerce.services.ServiceContract.ProductContract;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

import org.json.JSONException;

public class SearchService extends AsyncTask<String, Void, MatrixCursor> {

	private static final String sID = "_id";

	private MatrixCursor mCursor;
	private Context mContext;

	private String contentFromUrl;

	public static final int PAGINATION_LIMIT = 20;
	/**
	 * Offset of the first result to request; it stays 0 unless setStartDelimeter is called.
	 */
	private int startValue;
	
		/**
		 * These URL prefixes are static, so every construction rewrites them for all instances.
		 */
		private static String BASE_URL = "";
		private static String BASE_SEARCH_URL = "";

	public SearchService(Context ctx, SearchableActivity.SearchResultListener listener) {
		BASE_URL = ctx.getApplicationContext().getString(R.string.base_url);
		BASE_SEARCH_URL = BASE_URL + "products" + "/?q=";
		mContext = ctx;
		mListener = listener;
	}

	public void setStartDelimeter(int startVal) {
		startValue = startVal;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MatrixCursor doInBackground(String... params) {

		// Reset so that onPostExecute does not see content left over from an earlier run.
		contentFromUrl = null;

		// set Cursor columns
		String[] columnNames = {
				sID,
				ProductContract.PRODUCT_NAME,
				ProductContract.PRODUCT_CURRENCY_LEFT,
				ProductContract.PRODUCT_CURRENCY_RIGHT,
				ProductContract.PRODUCT_FORMATTED_PRICE,
				ProductContract.PRODUCT_PRICE,
				ProductContract.PRODUCT_FORMATTED_SPECIAL_PRICE,
				ProductContract.PRODUCT_SPECIAL_PRICE,
				ProductContract.PRODUCT_IMAGE
		};

		// create a cursor to hold the search results
		mCursor = new MatrixCursor(columnNames);

		try {
			// The query is URL-encoded before it goes into the URL, so "red shoes" becomes
			// "red+shoes".
			String query = URLEncoder.encode(params[0], "utf-8");
			// With startValue 20 this gives base_url +
			// "products/?q=red+shoes&access_token=token_replacement&start=20&limit=20".
			String url = BASE_SEARCH_URL + query + ACCESS_TOKEN_AMP + REQUEST_START
					+ startValue + REQUEST_LIMIT + PAGINATION_LIMIT;
			
			// The parser fills mCursor with one row per product and returns the total number of
			// hits, which the activity stores.
			contentFromUrl = NetworkUtil.getContentFromUrl(url);
			// return cursor with search items
			((SearchableActivity) mContext)
					.setTotalSearchResults(SearchHandler.parseSearchedProducts(
							contentFromUrl, mCursor));

			return mCursor;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A JSON or encoding failure makes the listener receive null instead of a cursor.
		return null;
	}

	@Override
	protected void onPostExecute(MatrixCursor result) {
		super.onPostExecute(result);

		// The network layer returns the ERROR string when the request fails, so the user sees an
		// unavailability message before the listener is called.
		if (contentFromUrl.equals(ERROR)) {
			Toast.makeText(mContext, "Service is momenteel niet bereikbaar", Toast.LENGTH_LONG).show();
		}
		// notifies the listener
		mListener.onComplete(result);
	}

	private SearchableActivity.SearchResultListener mListener;

}
