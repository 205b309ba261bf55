/*
 * Runs product requests in the background and hands the replies to ProductHandler parsers together
 * with the content resolver. MCommerceService.onHandleIntent first fetches the intent's URL into
 * contentFromUrl; on a "401" body it renews the token and retries once. The "request" extra then
 * chooses the parser. ProductServiceHelper builds the intents this service reads. Parse errors are
 * logged and otherwise dropped.
 */
package nl.telsarex.mcommerce.services;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import nl.telsarex.mcommerce.handlers.ProductHandler;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

import org.json.JSONException;

public class ProductService extends MCommerceService {

	public static final String TAG = "ProductService";

	private static final String EXTRA_PRODUCT_ID = "productId";
	private static final String EXTRA_REQUEST = "request";
	private static final String EXTRA_LIMIT = "limit";
	private static final String EXTRA_CATEGORY_ID = "categoryId";

	/**
	 * The system runs the service constructor on the main thread, so this Handler posts its work
	 * to the main thread from the worker thread.
	 */
	Handler mMainThreadHandler = null;

	public ProductService() {
		super(TAG);
		mMainThreadHandler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		super.onHandleIntent(intent);
		int productId = 0;
		// A missing "request" extra reads as -1, and it falls to the default case, so only the
		// fetch happens.
		switch (intent.getIntExtra(EXTRA_REQUEST, -1)) {
		case ProductServiceHelper.GET_PRODUCT_DETAILS:
			productId = intent.getIntExtra(EXTRA_PRODUCT_ID, 0);
			try {
				final String message = ProductHandler.parseProductDetails(
						contentFromUrl, getContentResolver(), productId);
				// A non-empty parser message is shown as a toast. The toast is posted to the main
				// thread, because toasts have to be shown from a thread with a looper.
				if (!message.equals("")) {
					mMainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MCommerce_Utils.getInstance(),
									message, Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;

		case ProductServiceHelper.GET_PRODUCTS:
			int categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0);
			try {
				ProductHandler.parseAllProducts(contentFromUrl,
						getContentResolver());

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;

		case ProductServiceHelper.GET_POPULAR_PRODUCTS:
			try {
				// Without a "limit" extra the limit passed to the parser is 0.
				int limit = intent.getIntExtra(EXTRA_LIMIT, 0);
				ProductHandler.parsePopularProducts(contentFromUrl,
						getContentResolver(), limit);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;

		}

	}

}
