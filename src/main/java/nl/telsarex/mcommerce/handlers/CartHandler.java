/*
 * Converts a cart JSON response into MatrixCursors that list views can read. On success parseCart
 * returns two cursors, with products at index 0 and price totals at index 1. On any parsing
 * failure it returns one cursor with a single error column and one row holding
 * MCommerce_Utils.getRequestResult of the raw response, so callers can tell the outcomes apart by
 * array length. The two private builders do the per-row work and let JSONException rise to the
 * catch in parseCart.
 */
package nl.telsarex.mcommerce.handlers;

import android.database.MatrixCursor;

import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartHandler {

	private static final String		ALL_PRODUCTS		= "products";
	private static final String		TOTAL_PRICE_LIST	= "totals";
	private static final String		CART				= "cart";

	private static final String		PRICE_CODE			= "code";
	private static final String		PRICE_TITLE			= "title";
	private static final String		PRICE_TEXT			= "text";
	private static final String		PRICE_VALUE			= "value";
	private static final String		PRICE_SORT_ORDER		= "sort_order";
	private static final int		PRICE_LIST_SIZE		= 5;

	public static final String		PRODUCT_ID			= "_id";
	public static final String		PRODUCT_NAME		= "name";
	public static final String		PRODUCT_IMAGE		= "image";
	public static final String		PRODUCT_OPTIONS		= "options";
	public static final String	PRODUCT_OPTIONS_NAME = "name";
	public static final String	PRODUCT_OPTIONS_VALUE = "value";
	public static final String		PRODUCT_QUANTITY	= "quantity";
	public static final String		PRODUCT_STOCK		= "stock";
	public static final String		PRODUCT_FORMATTEDPRICE = "formattedPrice";
	public static final String PRODUCT_FORMATTEDTOTAL= "formattedTotalPrice";
	public static final String		PRODUCT_OPEN_ID		= "cartProductId";
	public static final String		TAG					= "CartHandler";

	/**
	 * Rebuilt on every parseCart call and returned directly, so the array a caller holds is the
	 * same one this static field refers to until the next call.
	 */
	private static MatrixCursor[]	mCursor;

	public static MatrixCursor[] parseCart(String result) {
		try {
			JSONObject jObject = new JSONObject(result);
			JSONObject cJSONObject = jObject.getJSONObject(CART);
			JSONArray prodArray = cJSONObject.getJSONArray(ALL_PRODUCTS);
			JSONArray priceList = cJSONObject.getJSONArray(TOTAL_PRICE_LIST);

			if (prodArray == null) {
				return null;
			}
			mCursor = new MatrixCursor[2];
			
			mCursor[0] = updateProductsCursor(prodArray);
			mCursor[1] = updatePriceList(priceList);

		} catch (Exception e) {
			e.printStackTrace();
			MatrixCursor emptyCursor = new MatrixCursor(new String[] { "error" });
			emptyCursor.addRow(new String[] { MCommerce_Utils.getRequestResult(result) });
			mCursor = new MatrixCursor[1];
			mCursor[0] = emptyCursor;
		}
		return mCursor;
	}

	/**
	 * This method parses the JSON array and creates a MatrixCursor adapter to hold the values
	 * 
	 * @param priceList
	 *            - JSONArray of the prices of the shopping cart
	 * @return a MatrixCursor
	 * @throws JSONException
	 *             - JSON Exception
	 */
	private static MatrixCursor updatePriceList(JSONArray priceList) throws JSONException {
		// Rows fill the columns in the order of the keys here. Every value is read with getString,
		// so a number such as a value of 12.5 arrives as the text 12.5.
		String[] columns = new String[] { PRICE_CODE, PRICE_TITLE, PRICE_TEXT, PRICE_VALUE, PRICE_SORT_ORDER };
		MatrixCursor cursor = new MatrixCursor(columns);

		for (int index = 0; index < priceList.length(); index++) {
			JSONObject price = priceList.getJSONObject(index);
			String[] priceListInfo = new String[PRICE_LIST_SIZE];
			
			priceListInfo[0] = price.getString(PRICE_CODE);
			priceListInfo[1] = price.getString(PRICE_TITLE);
			priceListInfo[2] = price.getString(PRICE_TEXT);
			priceListInfo[3] = price.getString(PRICE_VALUE);
			priceListInfo[4] = price.getString(PRICE_SORT_ORDER);

			cursor.addRow(priceListInfo);
		}

		return cursor;
	}

	/**
	 * This method parses the JSON array and creates a MatrixCursor adapter to hold the values
	 * 
	 * @param jArray
	 *            - JSONArray of products and their attributes
	 * @return a MatrixCursor with the products
	 * @throws JSONException
	 *             - JSON Exception
	 */
	private static MatrixCursor updateProductsCursor(JSONArray jArray) throws JSONException {

		String[] columns = new String[] { PRODUCT_ID, PRODUCT_NAME, PRODUCT_IMAGE, PRODUCT_OPTIONS,
				 PRODUCT_QUANTITY, PRODUCT_STOCK, PRODUCT_FORMATTEDPRICE, PRODUCT_FORMATTEDTOTAL, PRODUCT_OPEN_ID };
		MatrixCursor cursor = new MatrixCursor(columns);

		for (int index = 0; index < jArray.length(); index++) {
			JSONObject product = jArray.getJSONObject(index);
			String[] productInfo = new String[columns.length];
			
			// The _id column holds the product's position in the JSON array (0, 1, 2, ...), not a
			// server id, which gives Android cursor adapters the _id column they require. The cart
			// line id from the server goes into cartProductId instead.
			productInfo[0] = "" + index;
			productInfo[1] = product.getString(PRODUCT_NAME);
			productInfo[2] = product.getString(PRODUCT_IMAGE);
			
			String options = product.getString(PRODUCT_OPTIONS);
			// Join the options as "name:value / name:value"
			String optionsText = "";
			// A JSON null read through getString comes back as the text null, so this test leaves
			// optionsText empty for products without options. Otherwise the string is parsed again
			// as a JSON array.
			if (!options.equals("null")) {
				JSONArray optionsJSON = new JSONArray(options);
				for (int j = 0; j < optionsJSON.length(); j++) {
					JSONObject option = optionsJSON.getJSONObject(j);
					optionsText += option.getString(PRODUCT_OPTIONS_NAME);
					optionsText += ":" + option.getString(PRODUCT_OPTIONS_VALUE);
					// The separator goes only between entries, so one option gives Size:L and two
					// give Size:L / Color:Red, with no trailing separator.
					if (j + 1 != optionsJSON.length()) {
						optionsText += " / ";
					}
				}
			}
			productInfo[3] = optionsText;
			
			productInfo[4] = product.getString(PRODUCT_QUANTITY);
			productInfo[5] = product.getString(PRODUCT_STOCK);
			productInfo[6] = product.getString(PRODUCT_FORMATTEDPRICE);
			productInfo[7] = product.getString(PRODUCT_FORMATTEDTOTAL);
			productInfo[8] = product.getString(PRODUCT_OPEN_ID);

			cursor.addRow(productInfo);
		}

		return cursor;
	}
}
