/*
 * Acts on the server's answer for a scanned barcode. An error answer removes that barcode from the
 * scan history and shows its message in a dialog. A product answer stores the first product's name
 * and image on the history entry and opens DetailActivity for that product. The response is logged
 * in both cases, and malformed JSON or missing keys throw JSONException to the caller.
 */
package nl.telsarex.mcommerce.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.zxing.client.android.history.HistoryManager;

import nl.telsarex.mcommerce.activities.DetailActivity;
import nl.telsarex.mcommerce.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class handles the product info returned for a scanned barcode
 */
public class BarcodeHandler {

	private static final String	TAG			= "BarcodeHandler";
	public static final String	MESSAGE		= "message";
	public static final String	ERROR		= "error";
	public static final String	PRODUCTS	= "products";
	public static final String	PRODUCT_NAME	= "name";
	public static final String	PRODUCT_ID		= "productId";
	public static final String	PRODUCT_IMAGE		= "image";
	public static final String PRODUCT_IMAGE_COL = "product_image";
	
	public static final String PRODUCT_NAME_COL = "product_name";

	public static void handleBarcode(final Context context, final String result, final String barcode)
			throws JSONException {
		JSONObject resObject = new JSONObject(result);
		// The context is cast to Activity, so callers must pass an Activity; any other Context
		// throws ClassCastException here.
		HistoryManager mHistory = new HistoryManager((Activity) context);
		if (resObject.has(ERROR)) {
			Log.e(TAG, barcode);
			mHistory.deleteHistoryItem(barcode);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(resObject.getJSONObject(ERROR).getString(MESSAGE));
			builder.setTitle("Ongeldig product");
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// Only the first product in the products array is used; an empty array makes
			// getJSONObject(0) throw before the history is touched.
			String productName = resObject.getJSONArray(PRODUCTS).getJSONObject(0).getString(PRODUCT_NAME);
			String productImage = resObject.getJSONArray(PRODUCTS).getJSONObject(0).getString(PRODUCT_IMAGE);
			
			ContentValues values = new ContentValues();
			values.put(PRODUCT_NAME_COL, productName);
			values.put(PRODUCT_IMAGE_COL, productImage);
			
			int productId = resObject.getJSONArray(PRODUCTS).getJSONObject(0).getInt(PRODUCT_ID);
			
			mHistory.updateHistoryItem(barcode, values);
			
			Intent goTo = new Intent(context, DetailActivity.class);
			// The id goes in under the same productId key it was read from in the JSON.
			goTo.putExtra(PRODUCT_ID, productId);
			
			context.startActivity(goTo);
		}
		Log.e(TAG, resObject.toString());
	}

}
