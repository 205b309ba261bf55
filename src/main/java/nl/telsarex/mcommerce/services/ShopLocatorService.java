/*
 * Fetches the shop locations for one merchant and gives the parsed list to a map screen's
 * listener. The constructor builds the locator URL prefix from the base_url resource. The single
 * execute argument is appended as the merchant value, and ShopLocatorHandler turns the response
 * into a list of string arrays.
 */
package nl.telsarex.mcommerce.services;

import static nl.telsarex.mcommerce.services.ServiceContract.ACCESS_TOKEN_AMP;

import android.content.Context;
import android.os.AsyncTask;

import com.viewpagerindicator.R;

import java.util.List;

import nl.telsarex.mcommerce.activities.MapviewActivity;
import nl.telsarex.mcommerce.handlers.ShopLocatorHandler;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

import org.json.JSONException;

public class ShopLocatorService extends AsyncTask<String, Void, List<String[]>>{

	private Context mContext;
	private static final String sSHOPLOCATOR = "shoplocator";	
	private static final String sMERCHANT = "?merchant=";
	
	/**
	 * These prefixes are static and are overwritten by each construction.
	 */
	private static String BASE_URL = "";
	private static String BASE_LOCATOR_URL = "";

	public ShopLocatorService(Context context, MapviewActivity.ShopLocationsListener myListener){
		BASE_URL = context.getApplicationContext().getString(R.string.base_url);
		BASE_LOCATOR_URL = BASE_URL + sSHOPLOCATOR + sMERCHANT;
		mContext = context;
        mListener = myListener;
	}

	@Override
	protected List<String[]> doInBackground(String... params) {
		
		List<String[]> shopLocations = null;
		
		try {
			// For merchant "m1" this requests base_url +
			// "shoplocator?merchant=m1&access_token=token_replacement".
			String content = NetworkUtil.getContentFromUrl(BASE_LOCATOR_URL + params[0] + ACCESS_TOKEN_AMP);
			shopLocations = ShopLocatorHandler.parseShopLocations(content, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// This stays null when parsing throws, and the listener then receives null.
		return shopLocations;
	}

	@Override
    protected void onPostExecute(List<String[]> result)
    {
        super.onPostExecute(result);
        
        mListener.onComplete(result);
    }
	
	private MapviewActivity.ShopLocationsListener mListener;

}
