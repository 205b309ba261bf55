/*
 * Adds endless scrolling to a search result list: cacheInBackground fetches the next 20 results as
 * raw text into contentFromUrl, and appendCachedData parses that text into the wrapped adapter's
 * MatrixCursor and reports the new row count to the hosting activity. The two methods share
 * contentFromUrl and startValue, so appendCachedData relies on cacheInBackground having run first.
 * getPendingView supplies the loading row with a progress bar.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.viewpagerindicator.R;

import java.net.URLEncoder;

import nl.telsarex.mcommerce.activities.SearchableActivity;
import nl.telsarex.mcommerce.handlers.SearchHandler;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressBar;

import org.json.JSONException;

public class ProductPaginationAdapter extends EndlessAdapter {

	private static String BASE_URL = "";
	private static String BASE_SEARCH_URL = "";

	private static final String sPRODUCTS = "products";

	private String query;
	private Context mContext;
	private String contentFromUrl;
	/**
	 * The first page of 20 is already loaded, so fetching starts at offset 20.
	 */
	private int startValue = 20;

	private RotateAnimation rotate = null;
	private View pendingView = null;
	private int totalSearchResults;

	public ProductPaginationAdapter(Context context, ListAdapter wrapped,
			String query, int total) {
		super(wrapped);
		this.totalSearchResults = total;
		this.query = query;
		this.mContext = context;
	}

	@Override
	protected View getPendingView(ViewGroup parent) {

		View row = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_pagination, null);

		pendingView = row.findViewById(R.id.throbber);
		((RelativeLayout) pendingView).addView(SPProgressBar.getView(mContext));

		return (row);
	}

	@Override
	protected boolean cacheInBackground() throws Exception {

		// A request goes out only when there are more than 20 results in all.
		if (totalSearchResults > 20) {

			contentFromUrl = null;
			BASE_URL = mContext.getString(R.string.base_url);
			BASE_SEARCH_URL = BASE_URL + sPRODUCTS + "/?q=";
			// Encoded as UTF-8 form data, so "red shoes" is sent as "red+shoes".
			String queryEncode = URLEncoder.encode(query, "utf-8");

			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(BASE_SEARCH_URL);
			urlBuilder.append(queryEncode);
			urlBuilder.append("&access_token=token_replacement");
			urlBuilder.append("&start=");
			urlBuilder.append(startValue);
			urlBuilder.append("&limit=");
			urlBuilder.append(20);

			contentFromUrl = NetworkUtil.getContentFromUrl(urlBuilder.toString());
		}

		// More is pending while the loaded rows are under the total, for example 40 of 57.
		return (getWrappedAdapter().getCount() < totalSearchResults);

	}

	@Override
	protected void appendCachedData() {
		if (getWrappedAdapter().getCount() < totalSearchResults) {
			// The wrapped adapter must be a ProductSimpleCursorAdapter built with a MatrixCursor,
			// and the context a SearchableActivity, or these casts fail.
			ProductSimpleCursorAdapter products = (ProductSimpleCursorAdapter) getWrappedAdapter();
			try {

				SearchHandler.parseSearchedProducts(contentFromUrl,
						 products.getMatrixCursor());
			
				((SearchableActivity) mContext).updateCount(products.getMatrixCursor().getCount());

				// Advances only when the batch was read, so a failed one is asked again.
				// Example: 20, then 40, then 60.
				startValue = startValue + 20;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	void startProgressAnimation() {

	}
}
