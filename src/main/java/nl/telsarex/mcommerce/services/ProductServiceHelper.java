/*
 * Builds and starts ProductService requests. The constructor stores the base URL, the context and
 * one id in static fields; the type decides whether the id is a product id, a category id or a
 * popular-products limit. startIntentService builds the URL from those statics and the current
 * access token, adds the extras ProductService reads, and starts the service. The fields are
 * static, so all helpers share them: a new helper of the same type overwrites the id, and one of
 * another type leaves the earlier ids in place. stopIntentService stops the intent started last.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;
import android.content.Intent;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class ProductServiceHelper {
	public final static String TAG = "ProductServiceHelper";
	public static ProductService PRODUCT_SERVICE;

	/**
	 * URL pieces: paths end in SLASH and the query begins right after it.
	 */
	public final static String REQUEST_ACCESS_TOKEN = "?access_token=";
	public final static String SLASH = "/";
	public final static String REQUEST_CATEGORIES = "categories";
	public final static String REQUEST_PRODUCTS = "products";
	public final static String REQUEST_SUB_CATEGORIES = "subcategories";
	public final static String REQUEST_POPULAR_PRODUCTS = "popular";

	public static Context CONTEXT;
	public static Intent intent;

	public static String REQUEST_URI_BASE = "";
	public static int CATEGORY = 0;
	public static int PRODUCT = 0;
	public static int LIMIT = 0;

	/**
	 * Request codes sent as the "request" extra and matched by ProductService's switch.
	 */
	public final static int GET_PRODUCTS = 2;
	public final static int GET_PRODUCTS_RANGE = 4;
	public final static int GET_PRODUCT_DETAILS = 1;
	public final static int GET_POPULAR_PRODUCTS = 3;

	/**
	 * Instance fields, unlike the statics, that only feed the range URL; they are 0 until
	 * setStartAndLimit is called.
	 */
	private int start;
	private int limit;

	/**
	 * Only DETAILS, PRODUCTS and POPULAR are accepted here, and GET_PRODUCTS_RANGE throws. A range
	 * request is therefore made with a GET_PRODUCTS helper plus setStartAndLimit.
	 */
	public ProductServiceHelper(Context ctx, int id, int type) throws Exception {

		REQUEST_URI_BASE = ctx.getString(R.string.base_url);
		CONTEXT = ctx;

		switch (type) {
		case GET_PRODUCT_DETAILS:
			PRODUCT = id;
			break;
		case GET_PRODUCTS:
			CATEGORY = id;
			break;
		case GET_POPULAR_PRODUCTS:
			LIMIT = id;
			break;
		default:
			throw new Exception("Wrong Type Exception");
		}
	}

	public void setStartAndLimit(int start, int limit){
		this.start = start;
		this.limit = limit;
	}
	
	private String buildProductsRange() {
        // For example, CATEGORY 5, start 20 and limit 10 give base +
        // "categories/5/products/?access_token=" + token + "&start=20&limit=10".
        return REQUEST_URI_BASE + REQUEST_CATEGORIES + SLASH + CATEGORY + SLASH + REQUEST_PRODUCTS + SLASH + 
                REQUEST_ACCESS_TOKEN + MCommerce_Utils.getAccessToken(CONTEXT)+"&start="+start+"&limit="+limit;
    }
	
	private String buildProducts() {
		return REQUEST_URI_BASE + REQUEST_CATEGORIES + SLASH + CATEGORY + SLASH
				+ REQUEST_PRODUCTS + SLASH + REQUEST_ACCESS_TOKEN
				+ MCommerce_Utils.getAccessToken(CONTEXT);
	}

	private String buildProductDetailsRequest(int product_id) {
		// For example, product 12 gives base + "products/12/?access_token=" + token.
		return REQUEST_URI_BASE + REQUEST_PRODUCTS + SLASH + product_id + SLASH
				+ REQUEST_ACCESS_TOKEN + MCommerce_Utils.getAccessToken(CONTEXT);
	}

	private String buildPopularProductsRequest(int limit) {
		// For example, limit 8 gives base + "products/popular/8/?access_token=" + token.
		return REQUEST_URI_BASE + REQUEST_PRODUCTS + SLASH
				+ REQUEST_POPULAR_PRODUCTS + SLASH + limit + SLASH
				+ REQUEST_ACCESS_TOKEN + MCommerce_Utils.getAccessToken(CONTEXT);
	}

	public void startIntentService(int request) throws IllegalArgumentException {
		Log.d(TAG, "Starting " + TAG);

		// The extra keys set below match the constants that ProductService and MCommerceService
		// read.
		intent = new Intent("android.intent.action.SYNC", null,
				CONTEXT, ProductService.class);

		switch (request) {
		case GET_PRODUCT_DETAILS:
			intent.putExtra("url", buildProductDetailsRequest(PRODUCT));
			intent.putExtra("request", request);
			intent.putExtra("productId", PRODUCT);
			break;
		case GET_PRODUCTS:
			intent.putExtra("url", buildProducts());
			intent.putExtra("request", request);
			intent.putExtra("categoryId", CATEGORY);
			break;
		case GET_POPULAR_PRODUCTS:
			intent.putExtra("url", buildPopularProductsRequest(LIMIT));
			intent.putExtra("request", request);
			intent.putExtra("limit", LIMIT);
			break;
		case GET_PRODUCTS_RANGE:
            intent.putExtra("url", buildProductsRange());
            // A range request is handled by the service as a normal products request
            intent.putExtra("request", GET_PRODUCTS);
            intent.putExtra("categoryId", CATEGORY);
            break;

		default:
			throw new IllegalArgumentException(TAG
					+ ": Invalid request from startIntentService(" + request
					+ ")");
		}
		// intent is kept in a static field so that stopIntentService can reach the one started
		// last.
		CONTEXT.startService(intent);
	}

	
	public void sync(int request){
	}
	
	public void stopIntentService() {
		// The null checks let stop be called before any start without effect.
		if (CONTEXT != null && intent != null) {
			CONTEXT.stopService(intent);
		}
	}
}
