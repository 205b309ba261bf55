package nl.telsarex.mcommerce.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.viewpagerindicator.R;

import java.util.List;

import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

/**
 * Base service that fetches EXTRA_URL into contentFromUrl. Subclasses call super.onHandleIntent
 * first and then parse that field.
 */
public class MCommerceService extends IntentService {
	private static final String TAG = "MCommerceService";
	public static final String EXTRA_URL = "url";
	/** Set on the intent when retry has sent it again, so a request is retried once. */
	private static final String EXTRA_RETRIED = "retried";

	protected String contentFromUrl;

	protected Intent mIntent;

	public MCommerceService(String name) {
		super(name);
	}

	/**
	 * Rebuilds the URL from base_url and the old path segments, dropping the old query so the
	 * token parameter is appended again. For example, ".../products/5/?access_token=x" becomes
	 * base_url + "products/5/?access_token=token_replacement".
	 */
	public void retry() {

		Uri uri = Uri.parse(mIntent.getStringExtra(EXTRA_URL));

		Log.e(TAG, "uri : " + uri.toString());

		List<String> pathSegments = uri.getPathSegments();

		// Rebuild the request URL from its path segments
		String url = getApplicationContext().getString(R.string.base_url);
		for (int i = 0; i < pathSegments.size(); i++) {
			url += pathSegments.get(i) + "/";
		}
		
		url += "?access_token=token_replacement";
		mIntent.putExtra(EXTRA_URL, url);
		mIntent.putExtra(EXTRA_RETRIED, true);

		onHandleIntent(mIntent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		mIntent = intent;

		String requestUrl = intent.getStringExtra(EXTRA_URL);

		contentFromUrl = NetworkUtil.getContentFromUrl(requestUrl);

		try {

			// A body of "401" requests a new access token and then retries once. A further "401"
			// is left to the subclass.
			if (contentFromUrl.equals("401") && !intent.getBooleanExtra(EXTRA_RETRIED, false)) {
				try {

					MCommerce_Utils.generateAccessToken(1, null);

				} catch (Exception e) {
					e.printStackTrace();
				}

				retry();
			} else
				Log.w(TAG, "Valid Token!");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
