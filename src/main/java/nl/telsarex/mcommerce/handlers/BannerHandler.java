/*
 * Turns a JSON response into an array of Banner objects, one per entry of its banners array, in
 * the same order. Each entry must carry title, itemType, itemId and image as values.
 */
package nl.telsarex.mcommerce.handlers;

import nl.telsarex.mcommerce.models.Banner;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerHandler {

	private static final String	TITLE		= "title";
	private static final String	ITEM_TYPE	= "itemType";
	private static final String	ITEM_ID		= "itemId";
	private static final String	IMAGE		= "image";
	private static final String	BANNERS		= "banners";

	public static Banner[] parseBannerObject(String result) {
		Banner[] bannerInfo = null;
		// If parsing fails, before the array is made or part way, null is returned.
		try {
			JSONObject jObject = new JSONObject(result);
			JSONArray bannerArray = jObject.getJSONArray(BANNERS);
			// The array is sized from the JSON length up front, so an empty banners list yields a
			// zero-length array rather than null.
			bannerInfo = new Banner[bannerArray.length()];

			for (int index = 0; index < bannerArray.length(); index++) {
				JSONObject banner = bannerArray.getJSONObject(index);
				Banner sBanner = new Banner();
				sBanner.setTitle(banner.getString(TITLE));
				sBanner.setItemType(banner.getString(ITEM_TYPE));
				sBanner.setItemId(banner.getString(ITEM_ID));
				sBanner.setImage(banner.getString(IMAGE));
				bannerInfo[index] = sBanner;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bannerInfo = null;
		}
		return bannerInfo;
	}
}
