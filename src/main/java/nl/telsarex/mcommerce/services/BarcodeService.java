/*
 * Looks up a scanned barcode on the products endpoint. It shows a progress dialog, fetches the
 * JSON off the UI thread, then dismisses the dialog and passes the response and the encoded
 * barcode to BarcodeHandler.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;
import android.os.AsyncTask;

import com.viewpagerindicator.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.telsarex.mcommerce.handlers.BarcodeHandler;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.json.JSONException;

/**
 * Performs a GET service request in a background thread
 */
public class BarcodeService extends AsyncTask<String, String, String> {

	
	public BarcodeService(Context ctx) {
		BASE_URL = ctx.getApplicationContext().getString(R.string.base_url);
		// These are static fields, so every instance rewrites the shared URLs; the result is
		// base_url + "products/?barcode=".
		BASE_BARCODE_URL = BASE_URL + sPRODUCTS + "/?barcode=";
		
		mContext = ctx;
		progressDialog = new SPProgressDialog(mContext);
	}

	private Context mContext;
	private String barcode;
	private String contentFromUrl;
	private static final String sPRODUCTS = "products";
	private static String BASE_URL = "";
	private static String BASE_BARCODE_URL = "";
	private SPProgressDialog progressDialog;

	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage(mContext.getString(R.string.wait_moment));
		progressDialog.show();
	}

	protected String doInBackground(String... params) {
		contentFromUrl = null;
		try {
			// URL-encoding keeps the code valid inside a query string: "12 34" becomes "12+34",
			// and this encoded form is also what BarcodeHandler receives later.
			barcode = URLEncoder.encode(params[0], "utf-8");
			String url = BASE_BARCODE_URL + barcode + "&access_token=token_replacement";
			contentFromUrl = NetworkUtil.getContentFromUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Null when encoding fails or when NetworkUtil returns null; BarcodeHandler is called with
		// it either way.
		return contentFromUrl;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		try {
			BarcodeHandler.handleBarcode(mContext, result,barcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
