/*
 * Turns cart operations into REST calls on base_url + "carts". Each startCartService call builds
 * the URL and form parameters for one request code and runs a new CartService with the matching
 * verb and the current listener. Responses reach the listener through CartService; this class only
 * chooses the verb, URL and parameters.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import nl.telsarex.mcommerce.fragments.ShoppingCartFragment;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CartServiceHelper {
	public static final int ADD_PRODUCT = 1;
	public static final int REMOVE_PRODUCT = 2;
	public static final int GETALL_PRODUCT = 3;
	public static final int UPDATE_PRODUCT = 4;
	public static final int REMOVEALL_PRODUCT = 5;
	private static final String SLASH = "/";
	private static final String REQUEST_CART = "carts";
	private static final String PARAM_PRODUCTID = "productId";
	private static final String PARAM_QUANTITY = "quantity";
	private static final String PARAM_OPTIONS = "options";
	private ShoppingCartFragment.CartUpdateListener listener;
	/**
	 * These are static, so every new helper overwrites the URLs for all instances.
	 */
	private static String CART_BASE_URL = "";
	private static String BASE_URL = "";
	private CartService service;
	private Context mContext;
	@SuppressWarnings("unused")
	private static final String TAG = "CartServiceHelper";
	
	
	public CartServiceHelper(Context context) {
		BASE_URL = context.getApplicationContext().getString(R.string.base_url);
		CART_BASE_URL = BASE_URL + REQUEST_CART;
		mContext = context;
		// This task is never executed; each request replaces it with a fresh CartService, since an
		// AsyncTask can run only once.
		service = new CartService(context);
		
	}

	private String buildAddProductRequest() {
		// Yields base_url + "carts/products/?access_token=token_replacement"; remove-all reuses
		// this same URL with DELETE.
		return CART_BASE_URL + SLASH + "products" + SLASH + "?access_token=token_replacement";

	}

	private String buildRemoveProductRequest(String productId) {
		// For product id 7 this gives base_url +
		// "carts/products/7/?access_token=token_replacement"; update uses the same URL with PUT.
		return CART_BASE_URL + SLASH + "products" + SLASH + productId + SLASH + "?access_token=token_replacement";
	}

	private String buildUpdateProductRequest(String productID) {
		return buildRemoveProductRequest(productID);
	}

	private String buildGetAllProductRequest() {
		return CART_BASE_URL + SLASH +  "?access_token=token_replacement";
	}

	private String buildRemoveAllProductRequest() {
		return buildAddProductRequest();
	}

	public void startCartService(int request, String productID, String quantity,String options)
			throws InterruptedException, ExecutionException {

		// A request code other than the five constants leaves params null and starts no task.
		List<NameValuePair> params = null;
		switch (request) {

		case ADD_PRODUCT:
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(PARAM_PRODUCTID, productID));
			params.add(new BasicNameValuePair(PARAM_QUANTITY, quantity));
			// With options present the body carries productId, quantity, options and then
			// productId a second time; without options it carries only productId and quantity.
			if (options != null) {
				params.add(new BasicNameValuePair(PARAM_OPTIONS, options));
			}
			
			if (options != null) {
				params.add(new BasicNameValuePair(PARAM_PRODUCTID, productID));
			}
			// The listener is read at this point, so setListener must come before
			// startCartService, and destroyListener only affects requests started after it.
			service = new CartService(mContext,CartService.POST, params,
					listener);
			service.execute(buildAddProductRequest());
			break;
		case REMOVE_PRODUCT:
			service = new CartService(mContext,CartService.DELETE, null,
					listener);
			service.execute(buildRemoveProductRequest(productID));
			break;
		case GETALL_PRODUCT:
			service = new CartService(mContext,CartService.GET, null,
					listener);
			service.execute(buildGetAllProductRequest());
			break;
		case UPDATE_PRODUCT:
			params = new ArrayList<NameValuePair>();
			// Only the new quantity is sent; the product is named in the URL path.
			params.add(new BasicNameValuePair(PARAM_QUANTITY, quantity));
			service = new CartService(mContext,CartService.PUT, params,
					listener);
			service.execute(buildUpdateProductRequest(productID));
			break;
		case REMOVEALL_PRODUCT:
			service = new CartService(mContext,CartService.DELETE, null,
					listener);
			service.execute(buildRemoveAllProductRequest());
			break;
		}

	}

	public void setListener(ShoppingCartFragment.CartUpdateListener listener) {
		this.listener = listener;
	}

	public void destroyListener() {
		listener = null;
	}
}
