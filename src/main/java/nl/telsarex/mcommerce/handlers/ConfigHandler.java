/*
 * Builds a Config from the app configuration response. When the response has no error (the key is
 * absent or JSON null), it copies the app title, three RGB layout colours, the package type, the
 * checkout flags, the account terms text and the content-page list. Otherwise it records only the
 * numeric code of the error. Any required key that is missing throws JSONException to the caller.
 */
package nl.telsarex.mcommerce.handlers;

import java.util.HashMap;

import nl.telsarex.mcommerce.models.Config;
import nl.telsarex.mcommerce.utilities.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHandler {

	private static final String	CONFIG_TAG							= "config";
	private static final String	APP_TAG								= "app";
	private static final String	LAYOUT_TAG							= "layout";
	private static final String	PACKAGE_TAG							= "package";
	private static final String	ALLOW_CHECKOUT_NO_STOCK_TAG			= "allowCheckoutNoStock";
	private static final String	ALLOW_GUEST_CHECKOUT_TAG			= "allowGuestCheckout";
	private static final String	ACCOUNT_TOC_TAG						= "accounttoc";
	private static final String	CONTENT_PAGES_TAG					= "contentpages";

	/**
	 * This method parses the config data
	 * 
	 * @param string
	 *            input
	 * @return a config object with all the config info
	 * @throws JSONException
	 *             JSON parse exception
	 */
	public static Config parseConfig(final String string) throws JSONException {

		Config config = new Config();
		JSONObject contentJSON = new JSONObject(string);
		if (contentJSON.isNull("error")) {

			JSONObject configJSON = contentJSON.getJSONObject(CONFIG_TAG);
			JSONObject appJSON = configJSON.getJSONObject(APP_TAG);
			config.setTitle(appJSON.getString("title"));
			JSONObject layoutJSON = configJSON.getJSONObject(LAYOUT_TAG);

			JSONObject primaryColorJSON = layoutJSON.getJSONObject("primaryColor");
			// Each colour is stored as a three-element array in red, green, blue order, e.g. {255,
			// 128, 0}; the secondary and header colours below repeat the same layout.
			int[] primaryColor = new int[3];
			primaryColor[0] = primaryColorJSON.getInt("red");
			primaryColor[1] = primaryColorJSON.getInt("green");
			primaryColor[2] = primaryColorJSON.getInt("blue");
			config.setPrimaryColor(primaryColor);

			JSONObject secondayColorJSON = layoutJSON.getJSONObject("secondaryColor");
			int[] secondaryColor = new int[3];
			secondaryColor[0] = secondayColorJSON.getInt("red");
			secondaryColor[1] = secondayColorJSON.getInt("green");
			secondaryColor[2] = secondayColorJSON.getInt("blue");
			config.setSecondaryColor(secondaryColor);

			JSONObject headerColorJSON = layoutJSON.getJSONObject("headerColor");
			int[] headerColor = new int[3];
			headerColor[0] = headerColorJSON.getInt("red");
			headerColor[1] = headerColorJSON.getInt("green");
			headerColor[2] = headerColorJSON.getInt("blue");
			config.setHeaderColor(headerColor);

			String packageType = configJSON.getString(PACKAGE_TAG);
			// free maps to 1 and business to 2; any other package string leaves the package type
			// at whatever Config starts with.
			if (packageType.equals("free")) {
				config.setPackageType(1);
			} else if (packageType.equals("business")) {
				config.setPackageType(2);
			}

			config.setAllowCheckoutNoStock(configJSON.getBoolean(ALLOW_CHECKOUT_NO_STOCK_TAG));
			config.setAllowGuestCheckout(configJSON.getBoolean(ALLOW_GUEST_CHECKOUT_TAG));
			config.setAccountToc(configJSON.getString(ACCOUNT_TOC_TAG));

			JSONArray contentPagesJSON = configJSON.getJSONArray(CONTENT_PAGES_TAG);
			HashMap<String, Integer> contentPages = new HashMap<String, Integer>();

			for (int index = 0; index < contentPagesJSON.length(); index++) {
				JSONObject contentPageJSON = contentPagesJSON.getJSONObject(index);
				// Pages are keyed by title, so two pages with the same title keep only the later
				// contentId.
				contentPages.put(contentPageJSON.getString("title"), contentPageJSON.getInt("contentId"));
			}
			config.setContentPages(contentPages);
		} else {
			Log.w("ERROR", "We got error in config json");
			JSONObject errorJSON = contentJSON.getJSONObject("error");

			// In the error branch none of the layout or checkout settings are set, so callers need
			// to check the error code before using them.
			config.setErrorCode(errorJSON.getInt("code"));
		}

		return config;

	}
}
