package nl.telsarex.mcommerce.handlers;

import android.database.MatrixCursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler class for the parsing of the searched products.
 */
public class SearchHandler {

	/* Constants */
	public static final String PRODUCT_ID = "productId";
	public static final String PRODUCT_NAME = "name";
	public static final String CURRENCY_SYMBOL_LEFT = "currencySymbolLeft";
	public static final String CURRENCY_SYMBOL_RIGHT = "currencySymbolRight";
	public static final String FORMATTED_PRICE = "formattedPrice";
	public static final String PRICE = "price";
	public static final String FORMATTED_SPECIAL_PRICE = "formattedSpecialPrice";
	public static final String SPECIAL_PRICE = "specialPrice";
	public static final String IMAGE = "image";

	/* Constant private values */
	private static final String TAG = "SearchHandler";
	private static final String SEARCHRESULT = "searchresults";
	private static final String PRODUCTS = "products";
	private static final String TOTAL_RESULTS = "total";
	/**
	 * One slot per value written in updateCursor (indices 0 to 8). The caller's cursor must have
	 * nine columns in this same order, because addRow maps values to columns by position.
	 */
	private static final int QUERY_SIZE = 9;

	/* Cursor */
	private static MatrixCursor mCursor;

	public SearchHandler() {

	}

	/**
	 * Parse the searched products into the cursor
	 * 
	 * @param JSONString
	 * @param matrixCursor
	 * @return total number of products found
	 * @throws JSONException
	 */
	public static int parseSearchedProducts(String JSONString,
			MatrixCursor matrixCursor) throws JSONException {
		// Rows are appended to the caller's cursor, so existing rows stay. If a later field is
		// missing, rows added before the JSONException stay in the cursor.
		mCursor = matrixCursor;

		// Create JSONObject from the string
		JSONObject searchResultsObject = new JSONObject(JSONString)
				.getJSONObject(SEARCHRESULT);

		// Get the specific result arrays
		JSONArray jProducts = searchResultsObject.getJSONArray(PRODUCTS);

		// Get and parse all the Products
		updateCursor(jProducts);

		// Return the total number of products found
		return searchResultsObject.getInt(TOTAL_RESULTS);
	}

	/**
	 * Parse the products from a array and add them to the cursor.
	 * 
	 * @param productsArray
	 * @throws JSONException
	 */
	private static void updateCursor(JSONArray productsArray)
			throws JSONException {
		// Loop through all the products and add them to the cursor
		for (int i = 0; i < productsArray.length(); i++) {
			JSONObject jProduct = productsArray.getJSONObject(i);
			String[] productInfo = new String[QUERY_SIZE];
			productInfo[0] = jProduct.getString(PRODUCT_ID);
			productInfo[1] = jProduct.getString(PRODUCT_NAME);
			productInfo[2] = jProduct.getString(CURRENCY_SYMBOL_LEFT);
			productInfo[3] = jProduct.getString(CURRENCY_SYMBOL_RIGHT);
			productInfo[4] = jProduct.getString(FORMATTED_PRICE);
			productInfo[5] = jProduct.getString(PRICE);
			productInfo[6] = jProduct.getString(FORMATTED_SPECIAL_PRICE);
			productInfo[7] = jProduct.getString(SPECIAL_PRICE);
			// The image is optional. When it is absent, slot 8 stays null and the row is still
			// added. Any other missing field throws and ends the parse.
			try {
				productInfo[8] = jProduct.getString(IMAGE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCursor.addRow(productInfo);
		}
	}
}
