/*
 * Turns a JSON reply listing resellers into a list of string arrays, one per shop, each ending
 * with its distance in whole kilometres from the user's last known location. parseShopLocations
 * sets up shared static state (a cursor used only for its column count, a result buffer and the
 * location) and then calls updateShopLocations, which rebuilds the list that parseShopLocations
 * returns. Each call replaces all of that static state.
 */
package nl.telsarex.mcommerce.handlers;

import android.content.Context;
import android.database.MatrixCursor;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.utilities.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopLocatorHandler {

	// column names of the cursor
	public static final String SHOP_ID = "_id";
	public static final String SHOP_TYPE = "type";
	public static final String SHOP_LATITUDE = "lat";
	public static final String SHOP_LONGITUDE = "lon";
	public static final String SHOP_NAME = "name";
	public static final String SHOP_STREET = "street";
	public static final String SHOP_ZIPCODE = "zipcode";
	public static final String SHOP_CITY = "city";
	public static final String SHOP_URL = "url";
	public static final String SHOP_EMAIL = "email";
	public static final String SHOP_PHONE = "phone";
	public static final String SHOP_DISTANCE = "distance";

	// indices of the values in each shop location array
	public static final int INDEX_SHOP_LATITUDE = 0;
	public static final int INDEX_SHOP_LONGITUDE = 1;
	public static final int INDEX_SHOP_NAME = 2;
	public static final int INDEX_SHOP_TYPE = 3;
	public static final int INDEX_SHOP_STREET = 4;
	public static final int INDEX_SHOP_ZIPCODE = 5;
	public static final int INDEX_SHOP_CITY = 6;
	public static final int INDEX_SHOP_URL = 7;
	public static final int INDEX_SHOP_EMAIL = 8;
	public static final int INDEX_SHOP_PHONE = 9;
	public static final int INDEX_SHOP_DISTANCE = 10;

	// json indicators
	private static final String SHOP_LOCATIONS = "resellers";

	/**
	 * Shared by both methods and set anew by each parseShopLocations call; mResults receives
	 * Location.distanceBetween output, whose first element is the distance in metres.
	 */
	private static float[] mResults;
	private static MatrixCursor mCursor;
	private static List<String[]> data;
	private static Location mLocation;

	public static List<String[]> parseShopLocations(String JSONString,
			Context context) throws JSONException {
		JSONObject jObject = new JSONObject(JSONString);

		JSONArray jArr = jObject.getJSONArray(SHOP_LOCATIONS);

		String[] columnNames = { SHOP_ID, SHOP_LATITUDE, SHOP_LONGITUDE,
				SHOP_NAME, SHOP_TYPE, SHOP_STREET, SHOP_ZIPCODE, SHOP_CITY,
				SHOP_URL, SHOP_EMAIL, SHOP_PHONE };

		// No rows are added to this cursor; updateShopLocations only reads its column count, 11,
		// to size each shop array so indices 0 through 10 fit.
		mCursor = new MatrixCursor(columnNames);
		mResults = new float[3];
		mLocation = NetworkUtil.getLastKnownUserLocation();

		updateShopLocations(jArr);

		return data;
	}

	private static void updateShopLocations(JSONArray jArr)
			throws JSONException {

		// A fresh list on every call, so an empty resellers array yields an empty list rather than
		// the previous result.
		data = new ArrayList<String[]>();
		for (int i = 0; i < jArr.length(); i++) {

			String[] shopLocation = new String[mCursor.getColumnCount()];

			JSONObject jObject = jArr.getJSONObject(i);
			// getString throws JSONException when a key is absent, which aborts the whole parse.
			shopLocation[INDEX_SHOP_LATITUDE] = jObject
					.getString(SHOP_LATITUDE);
			shopLocation[INDEX_SHOP_LONGITUDE] = jObject
					.getString(SHOP_LONGITUDE);
			shopLocation[INDEX_SHOP_NAME] = jObject.getString(SHOP_NAME);
			shopLocation[INDEX_SHOP_TYPE] = jObject.getString(SHOP_TYPE);
			shopLocation[INDEX_SHOP_STREET] = jObject.getString(SHOP_STREET);
			shopLocation[INDEX_SHOP_ZIPCODE] = jObject.getString(SHOP_ZIPCODE);
			shopLocation[INDEX_SHOP_CITY] = jObject.getString(SHOP_CITY);
			shopLocation[INDEX_SHOP_URL] = jObject.getString(SHOP_URL);
			shopLocation[INDEX_SHOP_EMAIL] = jObject.getString(SHOP_EMAIL);
			shopLocation[INDEX_SHOP_PHONE] = jObject.getString(SHOP_PHONE);

			// A JSON null reads back as the text "null"; only when both coordinates are present
			// and a location is known is a distance computed, otherwise the distance is "0".
			if (!shopLocation[INDEX_SHOP_LATITUDE].equals("null")
					&& !shopLocation[INDEX_SHOP_LONGITUDE].equals("null")
					&& mLocation != null) {
				Location.distanceBetween(
						Double.parseDouble(shopLocation[INDEX_SHOP_LATITUDE]),
						Double.parseDouble(shopLocation[INDEX_SHOP_LONGITUDE]),
						mLocation.getLatitude(), mLocation.getLongitude(),
						mResults);
				// Metres divided by 1000 and cast to int truncate to whole kilometres, e.g. 2750 m
				// becomes 2.
				shopLocation[INDEX_SHOP_DISTANCE] = String
						.valueOf((int) (mResults[0] / 1000));
			} else shopLocation[INDEX_SHOP_DISTANCE] = String.valueOf(0);

			data.add(shopLocation);
		}
	}
}
