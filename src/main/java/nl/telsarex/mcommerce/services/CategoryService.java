/*
 * Lets MCommerceService handle the intent first, then parses the inherited contentFromUrl with
 * CategoryHandler into the content resolver; a JSON error is only printed.
 */
package nl.telsarex.mcommerce.services;

import android.content.Intent;

import nl.telsarex.mcommerce.handlers.CategoryHandler;

import org.json.JSONException;

public class CategoryService extends MCommerceService {

	public static final String TAG = "CategoryService";

	public CategoryService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		super.onHandleIntent(intent);
		
		try {
			CategoryHandler.parseAllCategories(contentFromUrl, getContentResolver());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
