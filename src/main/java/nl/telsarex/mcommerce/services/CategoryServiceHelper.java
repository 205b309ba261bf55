/*
 * Builds category request URLs and starts CategoryService with an ACTION_SYNC intent that carries
 * the URL in the "url" extra. The context, base URL and sub-category id are static fields, so the
 * last helper constructed and the last value written to SUB_CATEGORY decide every request.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;
import android.content.Intent;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class CategoryServiceHelper {

	public final static int GET_SUB_CATEGORIES = 1;
	public final static int GET_ALL_CATEGORIES = 2;
	
	public static final String REQUEST_SUB_CATEGORIES = "subcategories";
	public static final String REQUEST_CATEGORIES = "categories";

	public static final String REQUEST_ACCESS_TOKEN = "?access_token=";
	public static final String SLASH = "/";
	@SuppressWarnings("unused")
	public static final String TAG = "CategoryServiceHelper";
	public static String REQUEST_URI_BASE = "";
	
	public static CategoryService CATEGORY_SERVICE;
	public static Context CONTEXT;
	/**
	 * Category id used by GET_SUB_CATEGORIES; callers set it before startIntentService, otherwise
	 * id 0 is requested.
	 */
	public static int SUB_CATEGORY = 0;

	public CategoryServiceHelper(Context ctx) {
		CONTEXT = ctx;
		REQUEST_URI_BASE = ctx.getApplicationContext().getString(R.string.base_url);
	}

	private String buildAllCategoriesRequest() {
		return REQUEST_URI_BASE + REQUEST_CATEGORIES + SLASH + REQUEST_ACCESS_TOKEN + MCommerce_Utils.getAccessToken(CONTEXT);
	}

	private String buildSubCategoriesRequest(int category_id) {
		// For id 5 this gives base_url + "categories/5/subcategories/?access_token=" followed by
		// the token from MCommerce_Utils.
		return REQUEST_URI_BASE + REQUEST_CATEGORIES + SLASH + category_id + SLASH + REQUEST_SUB_CATEGORIES
				+ SLASH + REQUEST_ACCESS_TOKEN + MCommerce_Utils.getAccessToken(CONTEXT);
	}

	public void startIntentService(int request) throws IllegalArgumentException {
		final Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, CONTEXT, CategoryService.class);

		switch (request) {
		case GET_SUB_CATEGORIES:
			intent.putExtra("url", buildSubCategoriesRequest(SUB_CATEGORY));
			break;
		case GET_ALL_CATEGORIES:
			intent.putExtra("url", buildAllCategoriesRequest());
			break;
		default:
			// An unknown code throws before any intent is sent.
			throw new IllegalArgumentException("CategoryServiceHelper: Invalid request from startIntentService(" + request + ")");
		}

		CONTEXT.startService(intent);
	}

}
